/*
 * Holds a target path, and when the navigation controller calls it, points the container's path
 * navigator at that path.
 */
package valnonix.apps.vd.viewcontainer;

import valnonix.apps.vd.viewcontainer.browse.navigation.NavigationCallback;

final class NavigateCallback implements NavigationCallback {
    private String target;
    private final FileViewContainer container;

    public NavigateCallback(FileViewContainer container, String target) {
        this.container = container;
        this.target = target;
    }

    @Override
    public final void onNavigate() {
        container.navigator.setPath(target);
    }
}
