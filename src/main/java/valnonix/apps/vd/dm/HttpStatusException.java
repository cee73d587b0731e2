package valnonix.apps.vd.dm;

/**
 * The server answered a download request with an unexpected status code.
 */
final class HttpStatusException extends Exception {
    final int code;

    /**
     * The message is "HTTP " followed by the code, e.g. "HTTP 404".
     */
    HttpStatusException(int code) {
        super("HTTP " + code);
        this.code = code;
    }
}
