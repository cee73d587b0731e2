package valnonix.apps.vd.viewcontainer;

import valnonix.apps.vd.viewcontainer.internal.files.FileListAdapter;

final class CurrentPathProvider {
	final FileViewContainer container;

	CurrentPathProvider(FileViewContainer container) {
		super();
		this.container = container;
	}

	/**
	 * Resolves the top list at call time, so the path follows navigation changes.
	 */
	public final String getCurrentPath() {
		final FileListAdapter adapter = container.currentAdapter();
		final String currentPath = adapter.getCurrentPath();
		return currentPath;
	}

}
