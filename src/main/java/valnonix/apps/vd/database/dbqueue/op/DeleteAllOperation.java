/*
 * A queued operation that empties the named table: passing null for both the where clause and its
 * arguments makes delete remove every row.
 */
package valnonix.apps.vd.database.dbqueue.op;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.dbqueue.DbOperation;

public final class DeleteAllOperation implements DbOperation {

    private String table;


    public DeleteAllOperation(String table) {
        this.table = table;
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        db.delete(table, null, null);
    }
}
