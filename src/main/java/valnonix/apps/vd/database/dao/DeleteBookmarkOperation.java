/*
 * Queued delete for one bookmark: removes its row by id, then deletes the icon image stored under
 * its icon key, both in one queued step.
 */
package valnonix.apps.vd.database.dao;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.cache.ImageStore;
import valnonix.apps.vd.database.dbqueue.DbOperation;
import valnonix.apps.vd.model.Bookmark;

final class DeleteBookmarkOperation implements DbOperation {

    private Bookmark bookmark;

    public DeleteBookmarkOperation(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        database.delete("bookmark", "id=?", new String[]{Long.toString(bookmark.getId())});
        (new ImageStore()).delete(bookmark.getIconKey());
    }
}
