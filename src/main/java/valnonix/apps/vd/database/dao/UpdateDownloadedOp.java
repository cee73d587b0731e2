/*
 * Queued update that sets the downloaded column of the download row whose id matches.
 * DownloadStore.setDownloaded enqueues it after changing its cached item.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateDownloadedOp extends UpdateOperation {
	
	public UpdateDownloadedOp(long downloadId, long downloaded) {
		super(UpdateDownloadedOp.class.getSimpleName(), "download", "id=?", downloadId, downloadedValues(downloaded));
	}
	
	private static ContentValues downloadedValues(long downloaded) {
		ContentValues values = new ContentValues(1);
		values.put("downloaded", downloaded);
		return values;
	}

}
