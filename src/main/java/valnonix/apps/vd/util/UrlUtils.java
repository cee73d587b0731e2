package valnonix.apps.vd.util;

import java.net.URLDecoder;
import java.util.regex.Pattern;

/**
 * URL string helpers.
 */
public final class UrlUtils {

  private UrlUtils() {
  }

  /**
   * URL-decodes (UTF-8) a query value; text that does not decode is returned as given.
   */
  public static String decode(String text) {
    try {
      // URLDecoder turns "+" into a space, unlike Uri.decode.
      return URLDecoder.decode(text, "UTF-8");
    } catch (Exception e) {
      return text;
    }
  }

  /**
   * A header value as a URL: whitespace and control characters removed.
   */
  public static String sanitize(String text) {
    StringBuilder result = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Spaces inside the text are removed too, not only at the ends.
      if (!Character.isWhitespace(c) && !Character.isISOControl(c)) {
        result.append(c);
      }
    }
    return result.toString();
  }

  /**
   * The URL without its fragment and without a trailing '/', so that "http://a.com/#top" and
   * "http://a.com" give the same key. Null stays null.
   */
  public static String normalize(String url) {
    if (url == null) {
      return null;
    }
    String result = url.trim();
    int hashIndex = result.indexOf('#');
    if (hashIndex != -1) {
      result = result.substring(0, hashIndex);
    }
    // Only one trailing slash goes: "a.com//" gives "a.com/".
    if (result.endsWith("/")) {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  /**
   * A regular expression matching the URLs on the host and its subdomains.
   */
  public static String hostnameToPattern(String hostname) {
    return "^[a-zA-Z][a-zA-Z0-9+.\\-]*://([^/?#]*\\.)?" + Pattern.quote(hostname) + "([:/?#].*)?$";
  }
}
