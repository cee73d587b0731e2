package valnonix.apps.vd.viewcontainer;

import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import valnonix.apps.vd.viewcontainer.internal.StorageMessages;
import valnonix.apps.vd.viewcontainer.internal.ViewContainer;

/**
 * The banner over the file list: "storage not mounted" while the shown folder lies on media
 * storage that is not mounted and the warning was not ignored.
 */
final class FileMessageView extends ViewContainer {
	private final CurrentPathProvider paths;

	FileMessageView(CurrentPathProvider paths, LayoutInflater inflater, FrameLayout frame) {
		super(inflater, frame);
		this.paths = paths;
	}

	@Override
	public void update() {
		// Read at each update rather than kept in a field.
		String mediaRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A prefix test on the path: folders outside media storage never show the banner.
		if (StorageMessages.isStorageWarningNeeded() && paths.getCurrentPath().startsWith(mediaRoot)) {
			StorageMessages.showStorageNotMounted(this);
		}
		else {
			// Removes a banner shown before, e.g. once storage is mounted again.
			clear();
		}
	}
}
