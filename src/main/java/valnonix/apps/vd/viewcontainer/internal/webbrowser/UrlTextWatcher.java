/*
 * Drives history suggestions from URL field edits. Non-empty text loads the history if the list is
 * hidden and then filters it by the text; empty text hides the list.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
	final BrowserViewContainer browser;

	UrlTextWatcher(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence url, int start, int before, int count) {
		if (url.length() > 0) {
			// Loading happens only while the list is hidden, so typing more characters filters
			// without reloading.
			if (browser.isSuggestionsEnabled() && !browser.isHistoryVisible()) {
				browser.getHistoryAdapter().load();
			}

			if (browser.isSuggestionsEnabled()) {
				browser.getHistoryAdapter().filter(url);
			}
		} else {
			browser.hideHistory();
		}

	}
}
