/*
 * Writes only resumeAllowed for the download_files row matching the item's download id and fileId.
 * The values are read from the FileItem when the operation is built.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateFileResumeOp extends UpdateOperation {
	
	private static final String TAG = UpdateFileResumeOp.class.getSimpleName();
	
	public UpdateFileResumeOp(FileItem item) {
		super(TAG, "download_files", "id=? AND fileId=?", new long[] {
			item.getId(), item.getFileId()
		}, resumeValues(item.isResumeAllowed()));
	}

	private static ContentValues resumeValues(boolean resumeAllowed) {
		ContentValues values = new ContentValues(1);
		values.put("resumeAllowed", resumeAllowed);
		return values;
	}
}
