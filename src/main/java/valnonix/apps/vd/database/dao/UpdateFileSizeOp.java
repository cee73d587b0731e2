/*
 * Sets the size column of one download_files row, matched by the item's download id together with
 * its fileId. It uses the size the item held when this operation was created.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdateFileSizeOp extends UpdateOperation {
	
	private static final String TAG = UpdateFileSizeOp.class.getSimpleName();
	
	public UpdateFileSizeOp(FileItem item) {
		super(TAG, "download_files", "id=? AND fileId=?", new long[] {
			item.getId(), item.getFileId()
		}, sizeValues(item.getSize()));
	}

	private static ContentValues sizeValues(long size) {
		ContentValues values = new ContentValues(1);
		values.put("size", size);
		return values;
	}
}
