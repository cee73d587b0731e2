/*
 * Restart button handler for a download row: reads the DownloadItem stored as the button's tag and
 * asks the adapter's download manager to restart it.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;

import valnonix.apps.vd.dm.model.DownloadItem;

final class RestartClickListener implements View.OnClickListener {
	
	final DownloadListAdapter adapter;
	
	RestartClickListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		DownloadItem download = (DownloadItem) view.getTag();

		adapter.downloadManager.restart(download);
	}
}
