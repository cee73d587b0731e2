package valnonix.apps.vd.viewcontainer.browse.navigation;

/**
 * A navigation step held back until the screen can show it.
 */
public interface NavigationCallback {
	/**
	 * Runs at most once; a newer step set before it runs replaces it.
	 */
	void onNavigate();
}
