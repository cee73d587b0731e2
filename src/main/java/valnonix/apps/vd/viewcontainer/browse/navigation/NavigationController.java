package valnonix.apps.vd.viewcontainer.browse.navigation;

import valnonix.apps.vd.viewcontainer.NavigationListener;

/**
 * Holds the latest navigation step and runs it at once while the screen is active, otherwise on
 * the next refresh (the screen's resume). Only the latest step is kept.
 */
public final class NavigationController {

	private final NavigationListener listener;
	private NavigationCallback pending;

	public NavigationController(NavigationListener listener) {
		this.listener = listener;
	}

	public void setCallback(NavigationCallback callback) {
		// Replaces any step not yet run.
		pending = callback;
		if (listener.isActive()) {
			refresh();
		}
	}

	/**
	 * Runs the held step, if any.
	 */
	public void refresh() {
		// Cleared before running, so a step that sets a new one from onNavigate keeps it, and no
		// step runs twice.
		NavigationCallback callback = pending;
		pending = null;
		if (callback != null) {
			callback.onNavigate();
		}
	}
}
