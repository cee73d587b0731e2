package valnonix.apps.vd.database.dbqueue;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import valnonix.apps.vd.database.DatabaseHelper;

/**
 * Очередь на запись в базу данных. Все операции записи централизованы здесь и выполняются
 * пакетами в отдельном фоновом потоке.
 */
public class DbWriteQueue extends Thread {
    /** TAG. */
    private static final String tag = DbWriteQueue.class.getSimpleName();

    /** Единственный экземпляр. */
    private static DbWriteQueue instance = null;
    /** Очередь операций. */
    private LinkedBlockingQueue queue = new LinkedBlockingQueue();

    /**
     * Конструктор. Запускает внутренний поток.
     */
    private DbWriteQueue() {
        // The worker thread starts here, so the first getInstance call launches the background
        // writer.
        start();
    }

    /**
     * Позволяет получить единственный экземпляр класса.
     * @return Единственный экземпляр класса.
     */
    public static synchronized DbWriteQueue getInstance() {
        // Synchronized so two callers cannot create two instances and start two writer threads.
        if (instance == null) {
            instance = new DbWriteQueue();
        }
        return instance;
    }

    /**
     * Добавляет новую операцию в очередь.
     * @param operation Операция, которая будет добавлена в очередь и выполнена позже.
     */
    public final void enqueue(DbOperation operation) {
        // An interrupt while putting is swallowed, so the operation is silently lost and the
        // interrupt flag is cleared.
        try {
            queue.put(operation);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Возвращает текущий размер очереди.
     * @return Размер очереди.
     */
    public final int size() {
        return queue.size();
    }

    /**
     * Очищает очередь операций.
     */
    public final void clear() {
        queue.clear();
    }

    @Override
    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            for (;;) {
                // Sized from the current queue length only as a hint; drainTo grows the list as
                // needed.
                ArrayList allOperations = new ArrayList(queue.size());

                // Blocks until at least one operation arrives, then drainTo takes everything else
                // queued, so one loop handles the whole backlog.
                DbOperation firstOperation = (DbOperation) queue.take();
                queue.drainTo(allOperations);

                ArrayList batch = new ArrayList(allOperations.size() + 1);
                batch.add(firstOperation);
                batch.addAll(allOperations);

                SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
                boolean commitFailed = false;

                try {
                    // The message is built but not logged, so this branch has no visible effect.
                    if (batch.size() >= 50) {
                        new StringBuilder("Possible db operations overload. Pending operations: ").append(batch.size());
                    }

                    db.beginTransaction();
                    executeBatch(db, batch);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any failure inside the batch rolls back every operation in it, since
                    // setTransactionSuccessful was not reached.
                    commitFailed = true;
                } finally {
                    try {
                        // endTransaction is in finally so the transaction is always closed; an
                        // IllegalStateException here is ignored.
                        db.endTransaction();
                    } catch (IllegalStateException e) {
                    }
                }

                // On retry each operation runs on its own with no transaction, so an operation
                // that throws again is dropped alone and the others and the writer go on.
                if (commitFailed) {
                    // Retry the batch once more outside of a transaction.
                    db = DatabaseHelper.getInstance().getWritableDatabase();
                    for (Object operation : batch) {
                        try {
                            ((DbOperation) operation).execute(db);
                        } catch (RuntimeException e) {
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Runs the operations in queue order; an exception from one stops the rest.
     */
    private static void executeBatch(SQLiteDatabase db, List items) {
        for (Object item : items) {
            ((DbOperation) item).execute(db);
        }
    }
}
