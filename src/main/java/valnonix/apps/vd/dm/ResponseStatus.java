package valnonix.apps.vd.dm;

/**
 * Outcome carried by a response broadcast in the "RESPONSE_STATUS_PARAM" extra.
 */
public enum ResponseStatus {
    OK,
    NOK,
    /**
     * Kept apart from NOK, so a refused pause can be told from a failure.
     */
    PAUSE_NOT_SUPPORTED
}
