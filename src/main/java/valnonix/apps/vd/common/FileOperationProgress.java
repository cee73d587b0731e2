package valnonix.apps.vd.common;

import java.io.File;

/**
 * Progress sink of the file list: shown before a background file operation, told each file it
 * handles, and hidden when it is done.
 */
public interface FileOperationProgress {
	void show();

	/**
	 * Receives the file just handled, not a count or a percentage.
	 */
	void update(File file);

	void hide();
}
