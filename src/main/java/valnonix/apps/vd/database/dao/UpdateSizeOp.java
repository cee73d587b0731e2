/*
 * Queued update that writes a new value into the size column of the download row whose id matches.
 * DownloadStore.setSize enqueues it after the cached item changes.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateSizeOp extends UpdateOperation {
	
	public UpdateSizeOp(long downloadId, long size) {
		super(UpdateSizeOp.class.getSimpleName(), "download", "id=?", downloadId, sizeValues(size));
	}
	
	private static ContentValues sizeValues(long size) {
		ContentValues values = new ContentValues(1);
		values.put("size", size);
		return values;
	}

}
