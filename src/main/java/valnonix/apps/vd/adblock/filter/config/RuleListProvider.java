package valnonix.apps.vd.adblock.filter.config;

import java.util.List;

import valnonix.apps.vd.database.DaoProvider;

/**
 * The whitelisted hosts: pages on them block nothing.
 */
public class RuleListProvider {

  /**
   * The hosts from the whitelist store; subclasses give other lists.
   */
  public List getRules() {
    return DaoProvider.getAdblockWhitelistDao().getHostnames();
  }

  /**
   * Final, so a subclass that overrides getRules changes getDomains too.
   */
  public final List getDomains() {
    return getRules();
  }
}
