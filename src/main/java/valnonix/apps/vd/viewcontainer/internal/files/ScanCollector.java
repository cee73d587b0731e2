/*
 * Paste listener that reports each source file as progress on its PasteTask and records its
 * destination. Sources from onFileDone are also recorded as moved, while onFileReady ones are not.
 * PasteTask reads both lists once the move finishes.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.files.listener.ListenerAdapter;

final class ScanCollector extends ListenerAdapter {
	private List files = new ArrayList();
	private List movedSources = new ArrayList();
	final PasteTask task;

	ScanCollector(PasteTask task) {
		this.task = task;
	}

	@Override
	public final void onFileReady(File source, File destination) {
		task.reportProgress(new File[]{source});
		files.add(destination);
	}

	@Override
	public final void onFileDone(File source, File destination) {
		task.reportProgress(new File[]{source});
		files.add(destination);
		movedSources.add(source);
	}

	public final List getFiles() {
		return files;
	}

	public final List getMovedSources() {
		return movedSources;
	}
}
