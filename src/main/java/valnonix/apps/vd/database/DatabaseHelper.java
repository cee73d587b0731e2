/*
 * Opens the application's SQLite file, database.db at schema version 3, and keeps one open handle
 * that every caller shares. getWritableDatabase opens the file once and caches the handle, and
 * getReadableDatabase returns that same writable handle. On a new file, onCreate builds all seven
 * tables. When the stored version is lower, onUpgrade lets each table class decide from the old
 * version whether to rebuild its table.
 */
package valnonix.apps.vd.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.database.dao.AdblockSubscriptionDao;
import valnonix.apps.vd.database.dao.AdblockWhitelistDao;
import valnonix.apps.vd.database.dao.BookmarkDao;
import valnonix.apps.vd.database.dao.DownloadFilesStore;
import valnonix.apps.vd.database.dao.DownloadPartsStore;
import valnonix.apps.vd.database.dao.DownloadStore;
import valnonix.apps.vd.database.dao.HistoryDao;

public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static, so the cached handle is shared across helper instances; close sets it back to null
     * so the next call opens the file again.
     */
    private static SQLiteDatabase database;
    private static DatabaseHelper instance;

    public DatabaseHelper() {
        super(MyApplication.getInstance(), "database.db", null, 3);
    }

    /**
     * Synchronized, so concurrent first calls construct only one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    @Override
    public final void close() {
        super.close();
        database = null;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        DownloadStore.createTable(database);
        DownloadPartsStore.createTable(database);
        DownloadFilesStore.createTable(database);
        BookmarkDao.createTable(database);
        HistoryDao.createTable(database);
        AdblockSubscriptionDao.createTable(database);
        AdblockWhitelistDao.createTable(database);
    }

    /**
     * Example: a file at version 2 reaches 3 with the adblock subscription and whitelist tables
     * dropped and recreated. The bookmark and history tables are kept, because they rebuild only
     * when oldVersion is 0 or less.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DownloadStore.upgradeTable(database, oldVersion);
        DownloadPartsStore.upgradeTable(database, oldVersion);
        DownloadFilesStore.upgradeTable(database, oldVersion);
        BookmarkDao.upgradeTable(database, oldVersion);
        HistoryDao.upgradeTable(database, oldVersion);
        AdblockSubscriptionDao.upgradeTable(database, oldVersion);
        AdblockWhitelistDao.upgradeTable(database, oldVersion);
    }
}
