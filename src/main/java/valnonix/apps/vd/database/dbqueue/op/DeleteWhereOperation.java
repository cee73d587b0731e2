/*
 * Deletes the rows of one table whose single column equals a value. The value is bound to a ?
 * placeholder rather than pasted into the SQL.
 */
package valnonix.apps.vd.database.dbqueue.op;

import android.database.sqlite.SQLiteDatabase;

import valnonix.apps.vd.database.dbqueue.DbOperation;

public final class DeleteWhereOperation implements DbOperation {

    private String table;
    private String column;
    private String value;


    public DeleteWhereOperation(String table, String columnName, String value) {
        this.table = table;
        this.column = columnName;
        this.value = value;
    }

    /**
     * Long values are stored as decimal text, so 42 becomes "42" and is bound like any other
     * string argument.
     */
    public DeleteWhereOperation(String table, String columnName, long value) {
        this(table, columnName, Long.toString(value));
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        db.delete(table,
                column + "=?", new String[] {value});
    }
}
