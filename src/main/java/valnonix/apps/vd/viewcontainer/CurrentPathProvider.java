/*
 * Returns the path of the container's topmost file list, read again on each call rather than
 * stored.
 */
package valnonix.apps.vd.viewcontainer;

final class CurrentPathProvider {
	final FileViewContainer container;

	CurrentPathProvider(FileViewContainer container) {
		super();
		this.container = container;
	}

	public final String getCurrentPath() {
		return container.currentAdapter().getCurrentPath();
	}

}
