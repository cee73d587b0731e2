/*
 * Cancel button handler for a download row: reads the DownloadItem that getView stored as the
 * button's tag and asks the adapter's download manager to cancel it.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;

import valnonix.apps.vd.dm.model.DownloadItem;

final class CancelDownloadListener implements View.OnClickListener {

	final DownloadListAdapter adapter;
	
	CancelDownloadListener(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		DownloadItem download = (DownloadItem) view.getTag();

		adapter.downloadManager.cancel(download);
	}
}
