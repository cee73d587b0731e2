package valnonix.apps.vd.viewcontainer;

final class RefreshTask implements Runnable {
	final DownloadViewContainer container;

	RefreshTask(DownloadViewContainer container) {
		this.container = container;
	}
	
	@Override
	public final void run() {
		// Reschedules before updating, so the loop keeps running even if updateListView throws.
		// The period is the container's refreshDelay.
		container.handler.postDelayed(container.refreshTask, container.refreshDelay);
		container.handler.obtainMessage();
		container.updateListView();
	}
	
}
