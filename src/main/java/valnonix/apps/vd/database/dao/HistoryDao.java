/*
 * Keeps browsing history in an ItemList bounded by the configured maximum size, loaded from the
 * history table at construction. Every database change goes on the shared write queue. Each new
 * entry gets an increasing order number, which the table keeps unique. When the list passes its
 * capacity, the entries trimOldest returns are removed from memory and deleted from the table in
 * one queued transaction.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.database.cache.ItemList;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.DeleteAllOperation;
import valnonix.apps.vd.database.dbqueue.op.DeleteWhereOperation;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;
import valnonix.apps.vd.database.dbqueue.op.TransactionOperation;
import valnonix.apps.vd.model.HistoryItem;
import valnonix.apps.vd.settings.AppSettings;

public class HistoryDao {

    private static final String TAG = HistoryDao.class.getSimpleName();
    /**
     * Static; seeded in the constructor from the list's nextPosition after loading, and
     * incremented on each add so this instance does not reuse order numbers.
     */
    private static int nextOrder;
    private ItemList historyList;
    private DbWriteQueue dbExecutor;

    private HistoryDao() {
       dbExecutor = DbWriteQueue.getInstance();
       loadHistory();
       nextOrder = historyList.nextPosition();
    }

    /**
     * Does nothing while history is off in the settings or when the list already contains the
     * item; otherwise the url primary key and unique orderNumber would reject the insert. The
     * insert is queued before trimHistory, so a trim that picks the new item deletes it after it
     * is written.
     */
    public synchronized void add(HistoryItem historyItem) {
        if (!AppSettings.isHistoryEnabled()) {
            return;
        }
        if (historyList.containsItem(historyItem)) {
            return;
        }
        historyItem.setOrderNumber(nextOrder++);
        historyList.addItem(historyItem);
        ContentValues values = new ContentValues();
        values.put("name", historyItem.getTitle());
        values.put("url", historyItem.getUrl());
        values.put("orderNumber", Integer.valueOf(historyItem.getOrderNumber()));
        dbExecutor.enqueue(new InsertOperation("history", values));
        trimHistory();
    }

    /**
     * Returns without queuing anything when the url is not in the list or the title is unchanged.
     * Otherwise both the list and the row's name column are updated.
     */
    public synchronized void updateTitle(String url, String title) {
        HistoryItem item = historyList.getItemByKey(url);
        if (item == null || item.getTitle().equals(title)) {
            return;
        } else {
            historyList.renameItem(url, title);
            dbExecutor.enqueue(new HistoryUrlUpdateOperation(url, title));
            return;
        }
    }

    public synchronized List getAll() {
        return historyList.copyItems();
    }

    public synchronized void clear() {
        historyList.clear();
        // The queue runs in order, so history writes still waiting in it run before the
        // delete-all; the other stores' pending writes are kept.
        dbExecutor.enqueue(new DeleteAllOperation("history"));
    }

    /**
     * Example: lowering the capacity below the current item count puts the list over capacity, and
     * the trim runs at once instead of waiting for the next add.
     */
    public synchronized void setMaxSize(int maxSize) {
        historyList.setCapacity(maxSize);
        trimHistory();
    }

    /**
     * Columns are read by position in the createTable order: name, url, orderNumber. The cursor is
     * closed before the items are added to the list.
     */
    private void loadHistory() {
        historyList = new ItemList(AppSettings.getHistoryMaxSize());
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query("history", null, null, null, null, null, null);
        List items = new ArrayList(cursor.getCount());
        cursor.moveToFirst();
        do {
            if (cursor.isAfterLast()) {
                break;
            }
            String title = cursor.getString(0);
            String url = cursor.getString(1);
            int orderNumber = cursor.getInt(2);
            HistoryItem historyItem = new HistoryItem(title, url, orderNumber);
            items.add(historyItem);
            cursor.moveToNext();
        } while (true);
        cursor.close();
        Iterator iterator = items.iterator();
        do {
            if (!iterator.hasNext()) {
                return;
            }
            HistoryItem historyItem = (HistoryItem) iterator.next();
            historyList.addItem(historyItem);
        } while (true);
    }

    /**
     * All deletes go into one TransactionOperation, so they are queued as a single step. Each
     * picked item is also removed from the list by its order number.
     */
    private void trimHistory() {
        if (!historyList.isOverCapacity()) {
            return;
        }
        TransactionOperation opRemove = new TransactionOperation();
        for (Iterator iterator = historyList.trimOldest().iterator(); iterator.hasNext(); ) {
            HistoryItem historyItem = (HistoryItem) iterator.next();
            historyList.removeByPosition(historyItem.getOrderNumber());
            DeleteWhereOperation deleteItem = new DeleteWhereOperation("history", "url", historyItem.getUrl());
            opRemove.add(deleteItem);
        }

        dbExecutor.enqueue(opRemove);
    }

    public static void createTable(SQLiteDatabase database) {
        database.execSQL((new StringBuilder())
        .append("CREATE TABLE ").append("history").append(" (")
        .append("name").append(" TEXT NOT NULL,")
        .append("url").append(" TEXT PRIMARY KEY,")
        .append("orderNumber").append(" INTEGER NOT NULL UNIQUE")
        .append(");").toString());
    }

    public static void upgradeTable(SQLiteDatabase database, int oldVersion) {
        if (oldVersion <= 0) {
            database.execSQL((new StringBuilder())
                .append("DROP TABLE IF EXISTS ").append("history").toString());
            createTable(database);
        }
    }
}
