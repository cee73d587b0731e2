/*
 * Sets new ContentValues on the rows that match a where clause. Each public constructor takes one
 * string argument, one long id or an array of long ids. All of them end in the private
 * constructor, which keeps a String array of bind arguments. The number of ? placeholders in
 * whereClause must therefore equal that array's length.
 */
package valnonix.apps.vd.database.dbqueue.op;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import valnonix.apps.vd.database.dbqueue.DbOperation;

public class UpdateOperation implements DbOperation {

    private String tag;
    private String table;
    private String whereClause;
    private String[] whereArgs;
    private ContentValues values;


    public UpdateOperation(String tag, String table, String whereClause, String whereArg, ContentValues values) {
        this(tag, table, whereClause, new String[]{whereArg}, values);
    }

    private UpdateOperation(String tag, String table, String whereClause, String[] whereArgs, ContentValues values) {
        this.tag = tag;
        this.table = table;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.values = values;
    }

    public UpdateOperation(String tag, String table, String whereClause, long id, ContentValues values) {
        this(tag, table, whereClause, new long[]{id}, values);
    }

    /**
     * Each id becomes its decimal string, so {7, 12} turns into {"7", "12"}, the string-array form
     * that update binds.
     */
    public UpdateOperation(String tag, String table, String whereClause, long[] id, ContentValues values) {
        this(tag, table, whereClause, toStringArray(id), values);
    }

    private static String[] toStringArray(long[] longArray) {
        String[] strings = new String[longArray.length];
        for (int i = 0; i < longArray.length; i++) {
            strings[i] = Long.toString(longArray[i]);
        }
        return strings;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // update returns the number of changed rows; zero means no row matched, and that is not
        // treated as an exception.
        int updated = db.update(table, values, whereClause, whereArgs);
        if (updated == 0) {
            new StringBuilder("Update failed for Id == ").append(Arrays.toString(whereArgs));
        }
    }
}
