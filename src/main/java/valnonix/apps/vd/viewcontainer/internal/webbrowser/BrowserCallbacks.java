/*
 * Reacts to the history suggestion list. Showing makes the list visible only when suggestions are
 * enabled and it is still hidden. Hiding the list or picking a URL hides it, and a picked URL
 * loads in the current tab.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;

import valnonix.apps.vd.util.ViewUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.list.HistoryListener;

final class BrowserCallbacks implements HistoryListener {
	final BrowserViewContainer browser;

	BrowserCallbacks(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void onShow() {
		if (browser.isSuggestionsEnabled() && !browser.isHistoryVisible()) {
			browser.historyList.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onHide() {
		browser.hideHistory();
	}

	@Override
	public final void onUrlSelected(String url) {
		browser.tabs.loadUrlInCurrentTab(url);
		browser.hideHistory();
		// The soft keyboard is closed after a suggestion is chosen.
		ViewUtils.hide(browser.view);
	}
}
