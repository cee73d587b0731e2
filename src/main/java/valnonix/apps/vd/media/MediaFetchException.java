package valnonix.apps.vd.media;

/**
 * Why a media URL could not be read as a playlist.
 */
public class MediaFetchException extends Exception {
    public MediaFetchException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, so the underlying exception can still be inspected.
     */
    public MediaFetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
