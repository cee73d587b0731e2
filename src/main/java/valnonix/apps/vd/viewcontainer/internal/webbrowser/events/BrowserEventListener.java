package valnonix.apps.vd.viewcontainer.internal.webbrowser.events;

/**
 * Container-specific options of the browser screen.
 */
public interface BrowserEventListener {
}
