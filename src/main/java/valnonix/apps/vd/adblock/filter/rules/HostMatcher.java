package valnonix.apps.vd.adblock.filter.rules;

/**
 * Host comparison for the first/third-party check.
 */
public final class HostMatcher {

  private HostMatcher() {
  }

  /**
   * True when requestHost is pageHost or a subdomain of it: "a.example.com" on "example.com",
   * but not "badexample.com".
   */
  public static boolean matches(String requestHost, String pageHost) {
    // Null on either side, or an empty page host, is no match.
    if (requestHost == null || pageHost == null || pageHost.isEmpty()) {
      return false;
    }
    // Case-sensitive, unlike DomainFilter.matches.
    return requestHost.equals(pageHost) || requestHost.endsWith("." + pageHost);
  }
}
