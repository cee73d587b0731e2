/*
 * Deletes a list of files in the background, each through a FileDeleter whose
 * DeleteProgressListener feeds FileTask's progress display, then removes them from the adapter's
 * media updater.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.files.FileDeleter;
import valnonix.apps.vd.files.listener.TransferListener;

final class DeleteTask extends FileTask {
	private TransferListener listener;
	private List files;
	final FileListAdapter browser;

	public DeleteTask(FileListAdapter browser, List files) {
		super(browser);
		this.listener = new DeleteProgressListener(this);
		this.browser = browser;
		this.files = files;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return this.deleteFiles();
	}

	private Exception deleteFiles() {

		// The first exception stops the remaining deletions and skips the media update; it is
		// returned rather than thrown, so FileTask.onPostExecute can show its message.
		try {
			for (File file : (List<File>) this.files) {
				new FileDeleter(file, this.listener).delete();
			}

			browser.mediaUpdater.removeFiles(this.files);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
}
