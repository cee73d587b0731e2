/*
 * Common query contract for request matching, allow and element-hiding exemption checks, and rule
 * lookup, implemented by the ad-block and miner filter managers.
 */
package valnonix.apps.vd.browser.adblock.manager;

import java.util.List;

import valnonix.apps.vd.browser.adblock.model.RequestType;

public interface FilterMatcher {
  boolean matchesRequest(String url, RequestType type, String host, String refHost);

  boolean isAllowed(String url, String domain);

  boolean isElemHideExempt(String url, String domain);

  List getBlockRules(String url, String domain);

  List getAllowRules(String url, String domain);
}
