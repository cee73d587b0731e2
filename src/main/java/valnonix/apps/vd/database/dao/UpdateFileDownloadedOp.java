/*
 * Update operation that writes only the downloaded column of the download_files row matched by
 * both download id and fileId. All three values are taken from the FileItem when the operation is
 * built, not when it runs.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateFileDownloadedOp extends UpdateOperation {
	
	private static final String TAG = UpdateFileDownloadedOp.class.getSimpleName();
	
	public UpdateFileDownloadedOp(FileItem item) {
		super(TAG, "download_files", "id=? AND fileId=?", new long[] {
			item.getId(), item.getFileId()
		}, downloadedValues(item.getDownloaded()));
	}

	private static ContentValues downloadedValues(long downloaded) {
		ContentValues values = new ContentValues(1);
		values.put("downloaded", downloaded);
		return values;
	}
}
