/*
 * Enter key listener that hides the history suggestions whenever a URL is submitted, whatever the
 * text.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlListener;

final class UrlSubmitListener implements UrlListener {
	final BrowserViewContainer browser;

	UrlSubmitListener(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void onUrlEntered(String url) {
		this.browser.hideHistory();
	}
}
