/*
 * Stores a page URL in a Bundle under one key and reads it back, turning a missing bundle or a
 * missing value into an empty string.
 */
package valnonix.apps.vd.activity.adblock;

import android.os.Bundle;

public final class PageUrlArguments {
	public static Bundle toBundle(String pageUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("CURRENT_PAGE_URL_PARAM", pageUrl);
		return bundle;
	}

	public static String getPageUrl(Bundle extras) {
		String pageUrl;
		if (extras != null) {
			pageUrl = extras.getString("CURRENT_PAGE_URL_PARAM");
		} else {
			pageUrl = null;
		}
		return pageUrl != null ? pageUrl : "";
	}
}
