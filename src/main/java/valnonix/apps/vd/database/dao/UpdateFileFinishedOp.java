/*
 * Writes the isDownloadFinished flag of the download_files row keyed by the item's download id and
 * fileId. The boolean goes into ContentValues and lands in the INTEGER column.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateFileFinishedOp extends UpdateOperation {
	
	private static final String TAG = UpdateFileFinishedOp.class.getSimpleName();
	
	public UpdateFileFinishedOp(FileItem item) {
		super(TAG, "download_files", "id=? AND fileId=?", new long[] {
			item.getId(), item.getFileId()
		}, finishedValues(item.isDownloadFinished()));
	}

	private static ContentValues finishedValues(boolean isFinished) {
		ContentValues values = new ContentValues(1);
		values.put("isDownloadFinished", isFinished);
		return values;
	}
}
