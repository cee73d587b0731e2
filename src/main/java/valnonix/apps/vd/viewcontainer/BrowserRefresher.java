package valnonix.apps.vd.viewcontainer;

import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.application.MyApplication;

/**
 * A class for refreshing browser using a given host name.
 * 
 */
public final class BrowserRefresher {
	
	/**
	 * Application context, so sending the broadcast does not hold on to any activity.
	 */
	private Context context = MyApplication.getInstance();
	
	/**
	 * Refresh browser with a given host name.
	 * 
	 * @param hostName the host name.
	 */
	public final void refresh(String hostName) {
		// The action string and extra key must match those the browser's receiver listens for, or
		// the refresh request is silently dropped.
		Intent intent = new Intent("webBrowserRefreshPageCommand");
		intent.putExtra("webBrowserRefreshPageCommandHostNameParam", hostName);
		
		context.sendBroadcast(intent);
	}
}
