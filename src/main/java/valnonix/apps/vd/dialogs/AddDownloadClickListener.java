/*
 * Handles the add-download dialog's positive action. It reads the filename and URL fields and
 * rejects an empty URL with a short message. A URL that LinkUtil does not see as m3u8 is
 * downloaded at once through startDownload. An m3u8 URL is first fetched by MediaFetcher, and its
 * DownloadResultCallback then either downloads a direct link or offers a media selection dialog.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.media.MediaFetchCallback;
import valnonix.apps.vd.media.MediaFetcher;
import valnonix.apps.vd.util.LinkUtil;

final class AddDownloadClickListener implements android.content.DialogInterface.OnClickListener {
	final EditText filenameInput;
	final Activity activity;
	final EditText urlInput;
	final DialogCallback callback;

	AddDownloadClickListener(EditText filenameInput,
			Activity activity, EditText urlInput, DialogCallback callback) {
		this.filenameInput = filenameInput;
		this.activity = activity;
		this.urlInput = urlInput;
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String finalFilename = filenameInput.getText().toString();
		String finalUrl = urlInput.getText().toString();

		// An empty URL becomes null, so the branch below skips both the download and the fetch.
		if (finalUrl.length() == 0) {
			Toast.makeText(activity, R.string.addDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT).show();
			finalUrl = null;
		}
		if (finalUrl != null) {
			if (!LinkUtil.isM3u8Url(finalUrl)) {
				startDownload(finalFilename, finalUrl);
			}
			else {
				MediaFetcher fetcher = new MediaFetcher();
				// The callback keeps this listener for its activity and keeps the typed filename
				// for a direct-link download.
				MediaFetchCallback resultCallback = new DownloadResultCallback(this, finalFilename);
				fetcher.fetch(finalUrl, resultCallback, null);
			}
		}
	}

	static void startDownload(String filename, String url) {
		DownloadManager manager = new DownloadManager();
		// An empty filename uses the one-argument addDownload, which leaves naming to
		// DownloadManager.
		if (filename.length() > 0) {
			manager.addDownload(filename, url);
		}
		else {
			manager.addDownload(url);
		}
	}
}
