/*
 * Writes a new bookmark row with its preset id, then saves its icon image under the icon key, on
 * the database the write queue passes in.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.cache.ImageStore;
import valnonix.apps.vd.database.dbqueue.DbOperation;
import valnonix.apps.vd.model.Bookmark;

class InsertBookmarkOperation implements DbOperation {
    
    private static final String TAG = InsertBookmarkOperation.class.getSimpleName();

    private Bookmark bookmark;

    public InsertBookmarkOperation(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("id", Long.valueOf(bookmark.getId()));
        values.put("name", bookmark.getName());
        values.put("url", bookmark.getUrl());
        values.put("icon", bookmark.getIconKey());
        // SQLiteDatabase.insert returns -1 on failure, for example for a duplicate id. The method
        // then returns early, so no icon image is saved for a row that was not written.
        if (database.insert("bookmark", null, values) == -1) {
            new StringBuilder("Can't insert bookmark id == ").append(bookmark.getId())
                .append(", name: ").append(bookmark.getName());
            return;
        }
        (new ImageStore()).save(bookmark.getIconKey(), bookmark.getIcon());
    }
}
