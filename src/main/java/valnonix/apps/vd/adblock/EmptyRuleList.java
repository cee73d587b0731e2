/*
 * Rule provider that always returns one shared static list, which stays empty unless a caller adds
 * to it. It gives the miner engine no subscription rules.
 */
package valnonix.apps.vd.adblock;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.filter.config.RuleListProvider;

final class EmptyRuleList extends RuleListProvider {

  private static List items = new ArrayList();

  @Override
  public final List getRules() {
    return items;
  }
}
