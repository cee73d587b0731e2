package valnonix.apps.vd.settings;

/**
 * Receives the loading progress of the current page, 0 to 100.
 */
public interface PageProgressListener {

	/**
	 * 100 means loaded. ToolbarProgressHolder hides its bar at 100 and above.
	 */
	void setProgress(int newProgress);
}
