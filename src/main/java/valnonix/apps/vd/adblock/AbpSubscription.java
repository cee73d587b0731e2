/*
 * Holds the four strings of one offered subscription and answers two questions about it: whether
 * it has both a title and a URL, and whether the subscription store already holds its URL.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.database.DaoProvider;

/**
 * A filter list offered by an "abp:subscribe" link, with the list it requires. Missing values are
 * empty strings, never null.
 */
public final class AbpSubscription {

  private final String title;
  private final String url;
  private final String requiredTitle;
  private final String requiredUrl;

  public AbpSubscription() {
    this("", "", "", "");
  }

  public AbpSubscription(String title, String location, String requiresTitle, String requiresLocation) {
    this.title = title;
    this.url = location;
    this.requiredTitle = requiresTitle;
    this.requiredUrl = requiresLocation;
  }

  /**
   * Only the title and URL count here, so a subscription that requires no other list is still
   * valid.
   */
  public final boolean isValid() {
    return !title.isEmpty() && !url.isEmpty();
  }

  public final boolean isAlreadyAdded() {
    return DaoProvider.getAdblockSubscriptionDao().containsUrl(url);
  }

  public final String getTitle() {
    return title;
  }

  public final String getUrl() {
    return url;
  }

  public final String getRequiredTitle() {
    return requiredTitle;
  }

  public final String getRequiredUrl() {
    return requiredUrl;
  }
}
