package valnonix.apps.vd.viewcontainer;

import java.io.File;

import valnonix.apps.vd.common.FileOperationProgress;

/**
 * Shows the progress of the list's background file operations in the file screen.
 */
final class FileListProgress implements FileOperationProgress {
	private final FileViewContainer container;

	FileListProgress(FileViewContainer container) {
		this.container = container;
	}

	@Override
	public void show() {
		// Called when the background operation begins.
		container.showProgress();
	}

	@Override
	public void update(File file) {
		// Called for each processed file, so the screen names the current one.
		container.showProcessedFile(file);
	}

	@Override
	public void hide() {
		// Called when the background operation ends.
		container.hideProgress();
	}
}
