package valnonix.apps.vd.viewcontainer.internal.webbrowser.events;

/**
 * The default browser options: none specific to a container.
 */
public class DefaultBrowserEventListener implements BrowserEventListener {
}
