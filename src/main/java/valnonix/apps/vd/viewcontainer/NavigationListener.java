package valnonix.apps.vd.viewcontainer;

/**
 * Tells the navigation controller whether the file screen is on display, so a navigation step can
 * run at once.
 */
public final class NavigationListener {
	private final FileViewContainer container;

	NavigationListener(FileViewContainer container) {
		this.container = container;
	}

	public boolean isActive() {
		// Read at each call, so it follows the container's resumed state as it changes.
		return container.isResumed();
	}
}
