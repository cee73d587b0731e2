/*
 * Enter key listener that runs the Action passed to UrlEditProvider.createUrlEdit whenever a URL
 * is entered; the entered text is not passed on.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.Action;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlListener;

final class UrlEnterListener implements UrlListener {
	final BrowserViewContainer browser;
	private Action action;

	public UrlEnterListener(BrowserViewContainer browser, Action action) {
		this.browser = browser;
		this.action = action;
	}

	@Override
	public final void onUrlEntered(String url) {
		this.action.perform();
	}
}
