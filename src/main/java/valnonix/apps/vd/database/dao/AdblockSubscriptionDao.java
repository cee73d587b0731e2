/*
 * Stores adblock filter subscriptions in the adblock_subscriptions table, and keeps each one's
 * downloaded filter text in a FilterCache keyed by subscription name. Every write runs at once on
 * the shared writable database rather than through a queue, and each public method is synchronized
 * on the instance. Ids come from an in-memory counter seeded from the highest stored id at
 * construction, so the table must exist before the constructor runs. createTable and upgradeTable
 * also insert a fixed default subscription with id 0.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.cache.FilterCache;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.database.dbqueue.ItemContentValues;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;
import valnonix.apps.vd.database.dbqueue.op.UpdateOperation;
import valnonix.apps.vd.model.Filter;

public class AdblockSubscriptionDao {

  private static final String TAG = AdblockSubscriptionDao.class.getSimpleName();

  /**
   * Next id to assign, one more than the highest stored id. After a fresh install with only the
   * default row (id 0), the first added subscription gets id 1.
   */
  private long nextId = 0;

  private AdblockSubscriptionDao() {
    initNextId();
  }

  /**
   * Overwrites whatever id the caller set on the filter, then inserts the row synchronously. The
   * id is taken under the lock, so concurrent adds on this instance get distinct ids.
   */
  public synchronized void add(Filter subscription) {
    subscription.setId(nextId++);
    InsertOperation op = new InsertOperation(
        "adblock_subscriptions", ItemContentValues.toContentValues(subscription));
    op.execute(DatabaseHelper.getInstance().getWritableDatabase());
  }

  public synchronized void setAttribution(Filter subscription, String attribution) {
    subscription.setAttribution(attribution);
    putStringValue(subscription.getId(), "attribution", subscription.getAttribution());
  }

  public synchronized void setUrl(Filter subscription, String url) {
    subscription.setUrl(url);
    putStringValue(subscription.getId(), "url", subscription.getUrl());
  }

  /**
   * Marks the filter updated and stores the current time in whole seconds; for example, 5,250 ms
   * since the epoch is stored as 5. It then writes the filter text to the cache entry named after
   * the subscription.
   */
  public synchronized void setLastUpdateTime(Filter subscription, String filterText) {
    subscription.markUpdated();
    putLongValue(subscription.getId(), "lastUpdateTime", System.currentTimeMillis() / 1000);
    FilterCache cache = new FilterCache();
    cache.write(subscription.getName(), filterText);
  }

  public synchronized void setExpireTime(Filter subscription, long expireTime) {
    subscription.setExpireTime(expireTime);
    putLongValue(subscription.getId(), "expireTime", subscription.getExpireTime());
  }

  /**
   * The bound argument and LIMIT 1 let the query stop at the first matching row, so the result is
   * true when any row has exactly this url.
   */
  public synchronized boolean containsUrl(String urlToTest) {
    String column = "url";
    String selection = column + " =?";
    String[] selectionArgs = new String[]{urlToTest};
    String[] columns = new String[]{column};
    String limit = "1";
    Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase().query(
        "adblock_subscriptions", columns, selection, selectionArgs, null, null, null, limit);
    boolean result = cursor.getCount() > 0;
    cursor.close();
    return result;
  }

  public synchronized List<Filter> getAll() {
    return loadAll();
  }

  /**
   * Removes the cached filter text by name before deleting the row by id; both keys come from the
   * filter object passed in.
   */
  public synchronized void remove(Filter subscription) {
    FilterCache cache = new FilterCache();
    cache.remove(subscription.getName());
    SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
    db.delete("adblock_subscriptions", "id=?", new String[]{Long.toString(subscription.getId())});
  }

  /**
   * Scans every stored row. With an empty table highestId stays -1 and the counter starts at 0;
   * for example, ids 0, 4 and 2 give nextId 5.
   */
  private void initNextId() {
    long highestId = -1;
    List<Filter> subscriptions = loadAll();
    for (Filter subscription : subscriptions) {
      if (subscription.getId() > highestId) {
        highestId = subscription.getId();
      }
    }
    nextId = highestId + 1;
  }
  
  /**
   * Reads columns by position, so these indexes must stay in step with the createTable order: id,
   * name, attribution, url, lastUpdateTime, expireTime.
   */
  private static List<Filter> loadAll() {
    SQLiteDatabase database = DatabaseHelper.getInstance().getReadableDatabase();
    String table = "adblock_subscriptions";
    Cursor cursor = database.query(table, null, null, null, null, null, null);
    List<Filter> subscriptions = new ArrayList<Filter>(cursor.getCount());
    cursor.moveToFirst();
    while (!cursor.isAfterLast()) {
      long id = cursor.getLong(0);
      String name = cursor.getString(1);
      String attribution = cursor.getString(2);
      String url = cursor.getString(3);
      long lastUpdateTime = cursor.getLong(4);
      long expireTime = cursor.getLong(5);
      Filter subscription = new Filter(id, name, attribution, url, lastUpdateTime, expireTime);
      subscriptions.add(subscription);
      cursor.moveToNext();
    }
    cursor.close();
    return subscriptions;
  }

  private static void putStringValue(long subscriptionId, String column, String value) {
    ContentValues values = new ContentValues(1);
    values.put(column, value);
    updateRow(subscriptionId, values);
  }

  private static void putLongValue(long subscriptionId, String column, long value) {
    ContentValues values = new ContentValues(1);
    values.put(column, value);
    updateRow(subscriptionId, values);
  }

  /**
   * Shared by both put helpers: builds an update limited to id=? with the subscription id as its
   * argument, and executes it at once.
   */
  private static void updateRow(long subscriptionId, ContentValues values) {
    UpdateOperation op = new UpdateOperation(TAG, "adblock_subscriptions", "id=?", subscriptionId, values);
    SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
    op.execute(db);
  }

  /**
   * Builds a fixed entry with id 0 through the four-argument Filter constructor. It inserts the
   * entry on the handle passed in, which is the one the open helper is creating or upgrading.
   */
  private static void insertDefaultSubscription(SQLiteDatabase database) {
    Filter defaultSubscription = new Filter(
        0, "EasyList", "https://easylist.to", "https://easylist.to/easylist/easylist.txt");
    ContentValues subscriptionValues = ItemContentValues.toContentValues(defaultSubscription);
    InsertOperation op = new InsertOperation("adblock_subscriptions", subscriptionValues);
    op.execute(database);
  }

  public static void createTable(SQLiteDatabase database) {
    database.execSQL(new StringBuilder()
        .append("CREATE TABLE ").append("adblock_subscriptions").append(" (")
        .append("id").append(" INTEGER PRIMARY KEY,")
        .append("name").append(" TEXT NOT NULL,")
        .append("attribution").append(" TEXT NOT NULL,")
        .append("url").append(" TEXT NOT NULL,")
        .append("lastUpdateTime").append(" INTEGER NOT NULL,")
        .append("expireTime").append(" INTEGER NOT NULL")
        .append(");").toString());
    insertDefaultSubscription(database);
  }

  /**
   * Runs only for stored versions below 3. It records whether the table existed, then drops it and
   * recreates it with the same columns as createTable, so rows from an earlier table are not
   * carried over.
   */
  public static void upgradeTable(SQLiteDatabase database, int oldVersion) {
    int newVersion = 3;
    if (newVersion > oldVersion) {
      String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '"
          + "adblock_subscriptions" + "'";
      Cursor cursor = database.rawQuery(query, null);
      boolean tableExisted = cursor != null && cursor.getCount() > 0;
      cursor.close();
      String dropTableSql = "DROP TABLE IF EXISTS " + "adblock_subscriptions";
      database.execSQL(dropTableSql);
      database.execSQL(new StringBuilder()
          .append("CREATE TABLE ").append("adblock_subscriptions").append(" (")
          .append("id").append(" INTEGER PRIMARY KEY,")
          .append("name").append(" TEXT NOT NULL,")
          .append("attribution").append(" TEXT NOT NULL,")
          .append("url").append(" TEXT NOT NULL,")
          .append("lastUpdateTime").append(" INTEGER NOT NULL,")
          .append("expireTime").append(" INTEGER NOT NULL")
          .append(");").toString());
      // The default subscription is only added when the table did not exist before
      if (!tableExisted) {
        insertDefaultSubscription(database);
      }
    }
  }
}
