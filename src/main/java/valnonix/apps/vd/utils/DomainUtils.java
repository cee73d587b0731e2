package valnonix.apps.vd.utils;

import java.util.Locale;

/**
 * Host name helpers.
 */
public final class DomainUtils {

  private DomainUtils() {
  }

  /**
   * The host as the whitelist stores it: lower case, without a scheme and without a leading
   * "www.", so "HTTP://www.Example.com" gives "example.com".
   */
  public static String normalizeHost(String host) {
    // Trimmed before lower-casing, so surrounding spaces never reach the key.
    String result = host.trim().toLowerCase(Locale.US);
    // Any scheme is cut, not only http.
    int schemeEnd = result.indexOf("://");
    if (schemeEnd != -1) {
      result = result.substring(schemeEnd + 3);
    }
    if (result.startsWith("www.")) {
      result = result.substring(4);
    }
    return result;
  }
}
