package valnonix.apps.vd.viewcontainer.internal.webbrowser.list;

/**
 * Receives the state of the history suggestion list and the suggestion the user picks.
 */
public interface HistoryListener {

	/**
	 * Called after each filter that finds at least one match.
	 */
	void onShow();

	/**
	 * Called after each filter with no match; clear does not call it.
	 */
	void onHide();

	void onUrlSelected(String url);
}
