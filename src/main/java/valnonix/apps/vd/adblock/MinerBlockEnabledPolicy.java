/*
 * Reports whether miner blocking is on from the "minerBlockEnable" preference, which counts as on
 * when it is unset. isDisabled is the exact negation.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.adblock.filter.config.AdBlockPolicy;
import valnonix.apps.vd.prefs.Prefs;

final class MinerBlockEnabledPolicy implements AdBlockPolicy {

  @Override
  public final boolean isEnabled() {
    return Prefs.getBoolean("minerBlockEnable", true);
  }

  @Override
  public final boolean isDisabled() {
    return !Prefs.getBoolean("minerBlockEnable", true);
  }

}
