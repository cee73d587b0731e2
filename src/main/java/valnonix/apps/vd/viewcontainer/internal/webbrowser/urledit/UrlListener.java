package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Listener for when the url has been entered and confirmed by the user.
 */
public interface UrlListener {

    /**
     * Called when an url has been confirmed.
     */
    void onUrlEntered(final String url);
}
