package valnonix.apps.vd.viewcontainer;

import valnonix.apps.vd.viewcontainer.internal.files.PathCallback;

/**
 * A tapped folder opens as a new list on top of the stack.
 */
final class FileItemListener implements PathCallback {
	private final FileViewContainer container;

	FileItemListener(FileViewContainer container) {
		this.container = container;
	}

	@Override
	public void onPathSelected(String pathName) {
		// Pushes a list on top, unlike NavigatorListener, which opens the path as the only list.
		container.addList(pathName);
	}
}
