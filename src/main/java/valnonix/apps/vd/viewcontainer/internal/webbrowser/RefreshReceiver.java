/*
 * Handles the page refresh broadcast that BrowserViewContainer.onCreate registers for: it reads an
 * optional host name extra and asks the tab manager to reload the tabs matching it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

final class RefreshReceiver extends BroadcastReceiver {
	final BrowserViewContainer browser;

	RefreshReceiver(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("webBrowserRefreshPageCommand")) {
			TabManager tabs = browser.tabs;
			Bundle bundle = intent.getExtras();
			// With no extras, or no such key, the host name passed on is the empty string.
			String hostName = bundle != null ? bundle.getString("webBrowserRefreshPageCommandHostNameParam", "") : "";

			tabs.reloadMatchingTabs(hostName);
		}
	}
}
