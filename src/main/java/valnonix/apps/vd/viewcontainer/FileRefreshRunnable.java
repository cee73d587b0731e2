/*
 * Posted by FileViewContainer.onResume to reload the top list and toggle its empty message on a
 * later pass of the message loop.
 */
package valnonix.apps.vd.viewcontainer;

final class FileRefreshRunnable implements Runnable {
	private final FileViewContainer container;

	FileRefreshRunnable(FileViewContainer container) {
		super();
		this.container = container;
	}

	@Override
	public final void run() {
		container.updateEmptyState();
	}
}
