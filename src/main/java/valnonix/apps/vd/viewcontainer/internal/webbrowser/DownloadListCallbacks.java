/*
 * Keeps the right drawer's download list current while a tab captures media. The start and end of
 * a capture both refresh the list, and the end also calls resetMenu on the current tab if there is
 * one.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.list.DownloadListAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.CaptureListener;

final class DownloadListCallbacks implements CaptureListener {
	final BrowserViewContainer browser;

	DownloadListCallbacks(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void onCaptureStart() {
		((DownloadListAdapter) browser.downloadList.getAdapter()).refresh();
	}

	@Override
	public final void onCaptureEnd() {
		((DownloadListAdapter) browser.downloadList.getAdapter()).refresh();
		BrowserTab tab = browser.tabs.getCurrentTab();
		if (tab != null) {
			tab.resetMenu();
		}

	}
}
