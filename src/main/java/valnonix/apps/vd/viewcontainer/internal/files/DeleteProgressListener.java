package valnonix.apps.vd.viewcontainer.internal.files;

import java.io.File;

import valnonix.apps.vd.files.listener.TransferListener;

/**
 * Forwards only files being deleted as progress for a DeleteTask; ready and done events carry no
 * information during a delete.
 */
final class DeleteProgressListener implements TransferListener {
	final DeleteTask task;

	DeleteProgressListener(DeleteTask task) {
		this.task = task;
	}

	@Override
	public final void onFileReady(File source, File destination) {
	}

	@Override
	public final void onFileDone(File source, File destination) {
	}

	@Override
	public final void onDeleting(File file) {
		File[] files = {file};

		// Wrapped in a one-element array to match FileTask's progress handling of files[0].
		task.reportProgress(files);
	}
}
