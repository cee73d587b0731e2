/*
 * Keeps bookmarks in an in-memory ItemCache loaded from the bookmark table at construction. Every
 * change goes to the database through the shared write queue, so callers return before the write
 * happens. The three operation classes in this package perform the queued steps and also save or
 * delete the icon image under the bookmark's icon key. Ids come from a counter seeded from the
 * largest cached id.
 */
package valnonix.apps.vd.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.database.cache.ItemCache;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.model.Bookmark;

public class BookmarkDao {

    /**
     * Static but set by the constructor, so building another instance reseeds it. Example: cached
     * ids 0, 3 and 7 give 8, and an empty cache gives 0.
     */
    private static long nextId;
    private ItemCache bookmarks;
    private DbWriteQueue dbExecutor;

    private BookmarkDao() {
        bookmarks = new ItemCache();
        dbExecutor = DbWriteQueue.getInstance();
        initBookmarks();
        Set keys = bookmarks.getKeys();
        nextId = keys.isEmpty() ? 0L : ((Long) Collections.max(keys)).longValue() + 1;
    }

    /**
     * Skips the bookmark when the cache's hasName check matches. Otherwise it assigns the next id,
     * caches the bookmark and queues the insert with the object copy() returns, not the caller's
     * instance.
     */
    public synchronized void add(Bookmark bookmark) {
        if (!bookmarks.hasName(bookmark)) {
            bookmark.setId(nextId++);
            bookmarks.addItem(bookmark);
            dbExecutor.enqueue(new InsertBookmarkOperation(bookmark.copy()));
        }
    }

    /**
     * Unknown ids are ignored. The queued operation takes the cached item and only rewrites its
     * icon image; the row is not updated.
     */
    public synchronized void updateIcon(long bookmarkId, Bitmap icon) {
        if (bookmarks.containsId(bookmarkId)) {
            bookmarks.setBitmap(bookmarkId, icon);
            dbExecutor.enqueue(new UpdateBookmarkIconOperation(bookmarks.getItem(bookmarkId)));
        }
    }

    public synchronized Bookmark getByUrl(String url) {
        for (Bookmark bookmark : bookmarks.getItems()) {
            if (bookmark.getUrl().equals(url)) {
                return bookmark;
            }
        }
        return null;
    }

    public synchronized List getAll() {
        return bookmarks.getItems();
    }

    /**
     * Does not check that the id is cached: the delete is queued either way, and it also removes
     * the icon image.
     */
    public synchronized void remove(Bookmark bookmark) {
        bookmarks.removeItem(bookmark.getId());
        dbExecutor.enqueue(new DeleteBookmarkOperation(bookmark));
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL((new StringBuilder())
                .append("CREATE TABLE ").append("bookmark").append(" (")
                .append("id").append(" INTEGER PRIMARY KEY,")
                .append("name").append(" TEXT NOT NULL,")
                .append("url").append(" TEXT NOT NULL,")
                .append("icon").append(" TEXT NOT NULL")
                .append(");").toString());
    }

    /**
     * Columns are read by position in the createTable order: id, name, url, icon. The cursor is
     * closed before the rows are added to the cache.
     */
    private void initBookmarks() {
        SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
        String table = "bookmark";
        Cursor cursor = database.query(table, null, null, null, null, null, null);
        List alist = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        do {
            if (cursor.isAfterLast()) {
                break;
            }
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            String url = cursor.getString(2);
            String iconKey = cursor.getString(3);
            alist.add(new Bookmark(id, name, url, iconKey));
            cursor.moveToNext();
        } while (true);
        cursor.close();
        for (Iterator iterator = alist.iterator(); iterator.hasNext(); ) {
            Bookmark bookmark = (Bookmark) iterator.next();
            bookmarks.addItem(bookmark);
        }
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVersion) {
        if (oldVersion <= 0) {
            database.execSQL((new StringBuilder())
                    .append("DROP TABLE IF EXISTS ").append("bookmark").toString());
            createTable(database);
        }
    }
}
