/*
 * Shared AsyncTask base for file operations: it shows the adapter's progress view before running,
 * displays the reported file on each update, and on finishing reloads the list, hides progress and
 * toasts any returned exception's message.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

abstract class FileTask extends AsyncTask {
	final FileListAdapter browser;

	FileTask(FileListAdapter browser) {
		this.browser = browser;
	}

	// Lets listeners outside the AsyncTask hierarchy publish progress for this task.
	final void reportProgress(File[] files) {
		publishProgress(files);
	}

	@Override
	protected void onPreExecute() {
		browser.progress.show();
	}

	@Override
	protected void onProgressUpdate(Object[] objs) {
		// Reporters in this package send one-file arrays, so only index 0 is read.
		File[] files = (File[]) objs;

		browser.progress.update(files[0]);
	}

	@Override
	protected void onPostExecute(Object object) {
		Exception e = (Exception) object;

		browser.reload();

		browser.progress.hide();

		if (e != null) {
			Toast.makeText(browser.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
