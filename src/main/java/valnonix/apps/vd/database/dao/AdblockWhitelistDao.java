/*
 * Keeps the whitelisted hostnames in memory, along with a set of patterns derived from them. Each
 * change is mirrored to the adblock_whitelist table through the shared write queue. The
 * constructor loads every stored hostname and builds the patterns. After that, reads are served
 * from memory and writes return before the database is touched.
 */
package valnonix.apps.vd.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.database.dao.dbqueue.CursorStrings;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.DeleteWhereOperation;
import valnonix.apps.vd.database.dbqueue.op.InsertOperation;
import valnonix.apps.vd.util.UrlUtils;

public class AdblockWhitelistDao {
  
  /**
   * The only source for patterns. Both sets change together under the instance lock, and the
   * getters take the same lock, so readers see them in step.
   */
  private Set<String> hostnames = new HashSet<String>();
  private Set<String> patterns = new HashSet<String>();
  private DbWriteQueue dbExecutor = DbWriteQueue.getInstance();
  
  private AdblockWhitelistDao() {
    // The stored hostnames are loaded and their patterns built at once.
    hostnames.addAll(CursorStrings.toList(DatabaseHelper.getInstance().getReadableDatabase().query(
        "adblock_whitelist", null, null, null, null, null, null)));
    updatePatterns();
  }
  
  /**
   * A hostname already present is ignored, so no duplicate insert reaches the table, whose
   * hostname column is the primary key.
   */
  public synchronized void add(String hostname) {
    if (!hostnames.contains(hostname)) {
      hostnames.add(hostname);
      updatePatterns();
      ContentValues values = new ContentValues();
      values.put("hostname", hostname);
      InsertOperation op = new InsertOperation("adblock_whitelist", values);
      dbExecutor.enqueue(op);
    }
  }
  
  public synchronized List<String> getHostnames() {
    return new ArrayList<String>(hostnames);
  }

  public synchronized List<String> getPatterns() {
    return new ArrayList<String>(patterns);
  }
  
  public synchronized void remove(String hostname) {
    if (hostnames.remove(hostname)) {
      updatePatterns();
      DeleteWhereOperation op = new DeleteWhereOperation("adblock_whitelist", "hostname", hostname);
      dbExecutor.enqueue(op);
    }
  }
  
  /**
   * Rebuilds the whole pattern set from scratch; because it is a set, two hostnames that map to
   * the same pattern leave one entry.
   */
  private void updatePatterns() {
    patterns.clear();
    for (String hostname : hostnames) {
      patterns.add(UrlUtils.hostnameToPattern(hostname));
    }
  }

  public static void createTable(SQLiteDatabase database) {
    database.execSQL(new StringBuilder()
        .append("CREATE TABLE ").append("adblock_whitelist").append(" (")
        .append("hostname").append(" TEXT PRIMARY KEY")
        .append(");").toString());
  }

  /**
   * For stored versions below 3 the table is dropped and recreated empty.
   */
  public static void upgradeTable(SQLiteDatabase database, int oldVersion) {
    int newVersion = 3;
    if (newVersion > oldVersion) {
      String dropTableSql = "DROP TABLE IF EXISTS " + "adblock_whitelist";
      database.execSQL(dropTableSql);
      createTable(database);
    }
  }
}
