package valnonix.apps.vd.database.dbqueue.op;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.database.dbqueue.DbOperation;

/**
 * Runs several database operations inside one transaction. An operation that throws rolls them
 * all back and the exception goes on to the caller.
 */
public class TransactionOperation implements DbOperation {

    /**
     * Declared but not read.
     */
    private static final String            tag                           = TransactionOperation.class.getSimpleName();

    /**
     * Operations run in the order they were added.
     */
    private List<DbOperation> operations = new ArrayList();


    public final void add(DbOperation operation) {
        operations.add(operation);
    }

    @Override
    public final void execute(SQLiteDatabase db) {
        try {
            db.beginTransaction();

            for (DbOperation operation : operations) {
                operation.execute(db);
            }

            db.setTransactionSuccessful();
        } finally {
            try {
                db.endTransaction();
            } catch (IllegalStateException e) {
            }
        }
    }
}
