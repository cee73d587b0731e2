package valnonix.apps.vd.viewcontainer.browse.navigator;

/**
 * Shows a path in the action bar while started.
 */
public interface PathNavigator {
	void start();

	/**
	 * After stop, a new path is kept but shown only on the next start.
	 */
	void stop();

	void setPath(String path);
}
