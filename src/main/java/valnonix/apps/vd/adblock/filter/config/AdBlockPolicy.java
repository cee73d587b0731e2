package valnonix.apps.vd.adblock.filter.config;

/**
 * Whether a blocking engine is switched on.
 */
public interface AdBlockPolicy {
  /**
   * Two separate queries; this interface does not tie one to the other.
   */
  boolean isEnabled();

  boolean isDisabled();
}
