/*
 * Queued database operation that deletes one download's row from the download table by id. It then
 * asks the parts and files stores to drop every entry for that same download id.
 */
package valnonix.apps.vd.database.dao;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.dbqueue.DbOperation;
import valnonix.apps.vd.database.dbqueue.op.DeleteWhereOperation;

final class DeleteDownloadOp implements DbOperation {
	private long id;
	
	public DeleteDownloadOp(long downloadId) {
		id = downloadId;
	}

	@Override
	public final void execute(SQLiteDatabase db) {
		(new DeleteWhereOperation("download", "id", id)).execute(db);
		DaoProvider.getPartsDao().removeParts(id);
		DaoProvider.getFilesDao().removeFiles(id);
	}
}
