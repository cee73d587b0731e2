/*
 * The policy values, stored by name in the "adBlockFilterListUpdatePolicy" preference and read
 * back by UpdatePolicyReader.
 */
package valnonix.apps.vd.adblock;

public enum UpdatePolicy {
  AUTOMATIC_ONLY_WIFI, AUTOMATIC_ANY, MANUAL
}
