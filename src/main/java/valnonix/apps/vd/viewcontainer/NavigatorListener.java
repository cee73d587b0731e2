package valnonix.apps.vd.viewcontainer;

/**
 * A path picked in the action-bar navigator opens as the only list.
 */
public final class NavigatorListener {
	private final FileViewContainer container;

	NavigatorListener(FileViewContainer container) {
		this.container = container;
	}

	public void onPathSelected(String path) {
		// Any lists stacked above the new path are replaced.
		container.openPath(path);
	}
}
