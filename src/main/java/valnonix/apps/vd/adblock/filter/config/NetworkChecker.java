package valnonix.apps.vd.adblock.filter.config;

/**
 * Handed to RequestBlocker, which keeps it but asks it nothing.
 */
public class NetworkChecker {
}
