/*
 * Reads the update policy from its stored name. An unset ("") or unknown name makes valueOf throw,
 * and AUTOMATIC_ONLY_WIFI is returned instead.
 */
package valnonix.apps.vd.adblock;

import valnonix.apps.vd.prefs.Prefs;

public final class UpdatePolicyReader {

  public static UpdatePolicy getUpdatePolicy() {
    try {
      String policyName = Prefs.get().getString("adBlockFilterListUpdatePolicy", "");
      return UpdatePolicy.valueOf(policyName);
    } catch (Exception e) {
      return UpdatePolicy.AUTOMATIC_ONLY_WIFI;
    }
  }
}
