package valnonix.apps.vd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import valnonix.apps.vd.dialogs.DialogFactory;

/**
 * Hands a link to another app, or to the app's own download dialog.
 */
public final class ExternalOpener {

	private ExternalOpener() {
	}

	/**
	 * Opens the link in the app the system chooses for it; nothing happens when there is none.
	 */
	public static void openExternally(Activity activity, String url) {
		// The activity's own task holds the viewer, so no new-task flag is needed.
		try {
			// The system picks the app; with several candidates it may ask the user.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// no app opens the link
		}
	}

	/**
	 * The "download" action of the long-press menus: the add-download dialog for the link.
	 */
	public static void download(Activity activity, String url) {
		// The suggested name is guessed from the URL alone, with no content type or disposition to
		// help.
		DialogFactory.createAddDownloadDialogWithUrl(activity, LinkUtil.fileNameFromUrl(url), url).show();
	}
}
