/*
 * Updates one download_parts row, matched by download id and partId, with the chunk's chunkStart,
 * chunkPos and downloaded values as they stood at construction. chunkSize and nextChunkOff are
 * left as inserted.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;

import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;

class UpdatePartChunkOp extends UpdateOperation {

	private static final String TAG = UpdatePartChunkOp.class.getSimpleName();

	public UpdatePartChunkOp(PartChunk item) {
		super(TAG, "download_parts", "id=? AND partId=?", new long[] {
			item.getId(), item.getPartId()
		}, chunkValues(item));
	}

	private static ContentValues chunkValues(PartChunk item) {
		ContentValues values = new ContentValues(2);
		values.put("chunkStart", item.getChunkStart());
		values.put("chunkPos", item.getChunkPos());
		values.put("downloaded", item.getDownloaded());
		return values;
	}
}
