/*
 * Parses a link that starts with "abp:subscribe" into an AbpSubscription. It finds each known key
 * with indexOf and decodes its value, which runs up to the next '&' or to the end of the string.
 * Keys that are missing stay "". Any other link gives an empty AbpSubscription.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.util.UrlUtils;

public final class SubscriptionParser {

  public static AbpSubscription parse(String link) {
    if (link.startsWith("abp:subscribe")) {
      String title = "";
      String location = "";
      String requiresTitle = "";
      String requiresLocation = "";
      int paramIndex = link.indexOf("title=");
      if (paramIndex != -1) {
        // Each offset skips the key text: 6 is the length of "title=", 9 of "location=", 14 of
        // "requiresTitle=" and 17 of "requiresLocation=".
        title = extractParam(link, paramIndex + 6);
      }
      paramIndex = link.indexOf("location=");
      if (paramIndex != -1) {
        location = extractParam(link, paramIndex + 9);
      }
      paramIndex = link.indexOf("requiresTitle=");
      if (paramIndex != -1) {
        requiresTitle = extractParam(link, paramIndex + 14);
      }
      paramIndex = link.indexOf("requiresLocation=");
      if (paramIndex != -1) {
        requiresLocation = extractParam(link, paramIndex + 17);
      }
      return new AbpSubscription(title, location, requiresTitle, requiresLocation);
    }
    return new AbpSubscription();
  }

  private static String extractParam(String link, int start) {
    int end = link.indexOf('&', start);
    // For example, in "abp:subscribe?location=x&title=y" the title value has no '&' after it, so
    // it runs to the end and gives "y".
    return UrlUtils.decode(end != -1 ? link.substring(start, end) : link.substring(start));
  }

}
