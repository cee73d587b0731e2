/*
 * Writes one row of ContentValues into a table when run from the queue, replacing a row that
 * clashes with it.
 */
package valnonix.apps.vd.database.dbqueue.op;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.dbqueue.DbOperation;

/**
 * Inserts a row into a database table, replacing a conflicting one.
 */
public class InsertOperation implements DbOperation {

    private static final String              tag                = InsertOperation.class.getSimpleName();

    private String                           table;
    private ContentValues                    values;

    public InsertOperation(String table, ContentValues values) {
        this.table = table;
        this.values = values;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        // With CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted and the
        // new one inserted, so an existing id is overwritten rather than rejected; a result of -1
        // means no row was written.
        long result = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (result == -1) {
            new StringBuilder("Insert failed for contentValues == { ").append(values).append(" }");
        }
    }
}
