/*
 * Queued step that saves the bookmark's current icon image under its icon key. The bookmark row is
 * not written, since it stores only that key.
 */
package valnonix.apps.vd.database.dao;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.cache.ImageStore;
import valnonix.apps.vd.database.dbqueue.DbOperation;
import valnonix.apps.vd.model.Bookmark;

final class UpdateBookmarkIconOperation implements DbOperation {

    private Bookmark bookmark;

    public UpdateBookmarkIconOperation(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        (new ImageStore()).save(bookmark.getIconKey(), bookmark.getIcon());
    }
}
