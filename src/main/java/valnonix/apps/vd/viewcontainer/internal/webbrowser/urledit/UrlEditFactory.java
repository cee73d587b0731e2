package valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit;

/**
 * Factory to create a url edit.
 */
public interface UrlEditFactory {
    /**
     * Creates and prepare an {@link UrlEdit}.
     */
    UrlEdit createUrlEdit(Action afterClick);
}
