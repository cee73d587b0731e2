package valnonix.apps.vd.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's own store page: links to it open in the store app instead of the browser.
 */
public final class ExternalLinks {

	/**
	 * Links matching this prefix or MARKET_LINK count as the app's own store page.
	 */
	static final String APP_LINK = "https://play.google.com/store/apps/details?id=valnonix.apps.vd";
	private static final String MARKET_LINK = "market://details?id=valnonix.apps.vd";

	private ExternalLinks() {
	}

	/**
	 * A prefix test, so store links with extra query parameters after the id still match.
	 */
	public static boolean isExternalLink(String url) {
		return url.startsWith(APP_LINK) || url.startsWith(MARKET_LINK);
	}

	public static void open(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_LINK));
		// Starting an activity from a context that is not an activity fails without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
