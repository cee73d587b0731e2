/*
 * Reports whether ad blocking is on from the "adBlockEnable" preference, which counts as off when
 * it is unset. isDisabled is the exact negation.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.adblock.filter.config.AdBlockPolicy;
import valnonix.apps.vd.prefs.Prefs;

final class AdBlockEnabledPolicy implements AdBlockPolicy {

  @Override
  public final boolean isEnabled() {
    return Prefs.getBoolean("adBlockEnable", false);
  }

  @Override
  public final boolean isDisabled() {
    return !Prefs.getBoolean("adBlockEnable", false);
  }
}
