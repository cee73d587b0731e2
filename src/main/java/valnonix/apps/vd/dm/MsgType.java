package valnonix.apps.vd.dm;

/**
 * Kinds of download-manager broadcasts; each name is also its intent action (see
 * {@link DownloadMessages}).
 */
public enum MsgType {
    /**
     * Each name doubles as an intent action, so renaming a constant changes which broadcast it
     * matches.
     */
    ADD_DOWNLOAD_RESP,
    PAUSE_DOWNLOAD_RESP,
    REMOVE_DOWNLOAD_RESP,
    RESUME_DOWNLOAD_RESP,
    CANCEL_DOWNLOAD_RESP,
    DOWNLOAD_FINISHED_IND
}
