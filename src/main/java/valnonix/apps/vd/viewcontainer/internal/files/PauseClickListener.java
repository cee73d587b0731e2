/*
 * Pause button handler for a download row: takes the DownloadItem stored as the button's tag and
 * asks the adapter's download manager to pause it.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;

import valnonix.apps.vd.dm.model.DownloadItem;

final class PauseClickListener implements View.OnClickListener {
	
	final DownloadListAdapter adapter;
	
	PauseClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		DownloadItem download = (DownloadItem) view.getTag();
		
		adapter.downloadManager.pause(download);
	}
}
