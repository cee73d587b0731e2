/*
 * Front end over a RequestBlocker built from the AdBlockFilterManager singleton, the subscribed
 * rule lists and the "adBlockEnable" policy. URL, request and element-hiding queries all go to
 * that engine. The update methods run a FilterListUpdater only while ad blocking is on. The static
 * methods add or remove subscriptions through a new FilterListUpdater whatever the preference
 * says.
 */
package valnonix.apps.vd.adblock;

import android.webkit.WebResourceRequest;

import java.util.List;

import valnonix.apps.vd.adblock.filter.FilterListUpdater;
import valnonix.apps.vd.adblock.filter.RequestBlocker;
import valnonix.apps.vd.adblock.filter.config.AdBlockPolicy;
import valnonix.apps.vd.adblock.filter.config.NetworkChecker;
import valnonix.apps.vd.adblock.filter.config.RuleListProvider;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;

public class AdBlocker {

  /**
   * This tag is passed to RequestBlocker and differs from the "k" tag that the miner engine in
   * AdBlockController uses.
   */
  private final static String tag = "a";

  private AdBlockFilterManager source;
  private AdBlockPolicy config;
  private RequestBlocker engine;

  public AdBlocker() {
    this(AdBlockFilterManager.getInstance(), new RuleListProvider(), new NetworkChecker(),
        new AdBlockEnabledPolicy());
  }

  /**
   * The engine and the update checks get the same policy instance, so both read the same
   * preference.
   */
  private AdBlocker(AdBlockFilterManager source, RuleListProvider provider, NetworkChecker checker,
                    AdBlockPolicy config) {
    this.source = source;
    this.config = config;
    this.engine = new RequestBlocker(tag, source, provider, checker, config);
  }

  public final void updateIfEnabled() {
    if (config.isEnabled()) new FilterListUpdater().syncFilterLists();
  }

  public final void updateIfNeeded() {
    // The sync runs only when the preference is on and the manager's isEnabled returns false.
    if (config.isEnabled() && !source.isEnabled()) new FilterListUpdater().syncFilterLists();
  }

  public final void refreshIfEnabled() {
    if (config.isEnabled()) new FilterListUpdater().updateAutomatically();
  }

  public static void addSubscription(String title, String url) {
    FilterListUpdater manager = new FilterListUpdater();
    manager.addFilterList(title, url);
  }

  /**
   * Removes the given Filter subscriptions and their lists.
   */
  public static void removeSubscriptions(List filters) {
    FilterListUpdater manager = new FilterListUpdater();
    manager.removeFilterLists(filters);
  }

  public final boolean isUrlExempt(String url) {
    return this.engine.isUrlExempt(url);
  }

  public final List getRulesFor(String url) {
    return this.engine.getElemHideRules(url);
  }

  public final List getExceptionsFor(String url) {
    return this.engine.getElemHideExceptions(url);
  }

  public final boolean matchesRule(String url, String pageUrl) {
    return this.engine.shouldBlockUrl(url, pageUrl);
  }

  public final boolean shouldBlockRequest(WebResourceRequest request, String pageUrl) {
    return this.engine.shouldBlockRequest(request, pageUrl);
  }

  public final boolean hasRule(String url, String pageUrl) {
    return this.engine.shouldBlockResource(url, pageUrl);
  }
}
