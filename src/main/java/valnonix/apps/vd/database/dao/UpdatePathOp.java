/*
 * Queued update that rewrites the path column of the download row with the given id.
 * DownloadStore.setPath enqueues it after changing the cached item.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdatePathOp extends UpdateOperation {
	
	public UpdatePathOp(long downloadId, String path) {
		super(UpdatePathOp.class.getSimpleName(), "download", "id=?", downloadId, pathValues(path));
	}
	
	private static ContentValues pathValues(String path) {
		ContentValues values = new ContentValues(1);
		values.put("path", path);
		return values;
	}

}
