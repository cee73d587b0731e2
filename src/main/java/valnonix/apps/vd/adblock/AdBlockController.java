/*
 * Checks URLs and requests against the miner filter list. It hands the MinerFilterManager
 * singleton, an empty rule list and a policy read from the "minerBlockEnable" preference to a
 * RequestBlocker, then passes each check to that engine. The update methods start a
 * MinerFilterUpdater only while the preference is on.
 */
package valnonix.apps.vd.adblock;

import android.webkit.WebResourceRequest;

import valnonix.apps.vd.adblock.filter.MinerFilterUpdater;
import valnonix.apps.vd.adblock.filter.RequestBlocker;
import valnonix.apps.vd.adblock.filter.config.AdBlockPolicy;
import valnonix.apps.vd.adblock.filter.config.NetworkChecker;
import valnonix.apps.vd.browser.adblock.manager.MinerFilterManager;

public class AdBlockController {

  private final static String tag = "k";

  private MinerFilterManager store;
  private AdBlockPolicy policy;
  private RequestBlocker engine;

  public AdBlockController() {
    store = MinerFilterManager.getInstance();
    policy = new MinerBlockEnabledPolicy();
    engine = new RequestBlocker(AdBlockController.tag, store, new EmptyRuleList(), new NetworkChecker(), policy);
  }

  public final void updateIfEnabled() {
    if (policy.isEnabled()) new MinerFilterUpdater().updateMinerList();
  }

  public final void updateIfNeeded() {
    // This runs only when the preference is on and the store's isEnabled returns false.
    if (policy.isEnabled() && !store.isEnabled()) new MinerFilterUpdater().updateMinerList();
  }

  public final void refreshIfEnabled() {
    if (policy.isEnabled()) new MinerFilterUpdater().forceMinerListUpdate();
  }

  public final boolean matchesRule(String url, String pageUrl) {
    return this.engine.shouldBlockUrl(url, pageUrl);
  }

  public final boolean shouldBlockRequest(WebResourceRequest request, String pageUrl) {
    return this.engine.shouldBlockRequest(request, pageUrl);
  }
}
