/*
 * Runs the adapter's pending fileMover into the current directory in the background, using a
 * ScanCollector for progress and bookkeeping. Afterwards it clears the selection, removes moved
 * sources from the media updater and adds every destination to FileIndex.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.util.FileIndex;

final class PasteTask extends FileTask {
	final FileListAdapter browser;

	PasteTask(FileListAdapter browser) {
		super(browser);
		this.browser = browser;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		return this.paste();
	}

	private Exception paste() {

		try {
			ScanCollector collector = new ScanCollector(this);
			browser.fileMover.execute(new File(browser.currentPath), collector);
			browser.selectedNames.clear();
			List files = collector.getFiles();
			List movedSources = collector.getMovedSources();
			browser.mediaUpdater.removeFiles(movedSources);
			FileIndex.add(files);
			return null;
		} catch (Exception e) {
			return e;
		}
	}
}
