/*
 * Writes status and errorCode into the download row with the given id, so both columns change in
 * the same operation. DownloadStore.setStatusAndError enqueues it.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateStatusOp extends UpdateOperation {
	
	public UpdateStatusOp(long downloadId, int status, int errorCode) {
		super(UpdateStatusOp.class.getSimpleName(), "download", "id=?", downloadId, statusValues(status, errorCode));
	}
	
	private static ContentValues statusValues(int status, int errorCode) {
		ContentValues values = new ContentValues(2);
		values.put("status", status);
		values.put("errorCode", errorCode);
		return values;
	}

}
