/*
 * Tests that every store keeps its rows when the database helper and all stores are rebuilt, and
 * that a write which keeps failing does not undo the other writes in its batch. The static helpers
 * are shared with the download tests. flush drains the DbWriteQueue and then waits for its commit.
 * holdWriter parks the writer so that later enqueues pile up behind it. newProcess flushes, closes
 * the helper and nulls the static fields of DaoProvider and DatabaseHelper by reflection.
 * newProcess flushes before closing so that no queued write meets a closed connection.
 */
package valnonix.apps.vd.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.model.FileItem;
import valnonix.apps.vd.dm.model.PartChunk;
import valnonix.apps.vd.database.dao.BookmarkDao;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.database.dbqueue.op.TransactionOperation;
import valnonix.apps.vd.model.Bookmark;
import valnonix.apps.vd.model.Filter;
import valnonix.apps.vd.model.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /** Waits until everything queued so far ran; taking the connection waits for its commit. */
    public static void flush() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The marker operation counts down only once the writer reaches it, which is after
        // everything enqueued before it.
        DbWriteQueue.getInstance().enqueue(db -> done.countDown());
        // A writer that never reaches the marker fails the test after 10 seconds rather than
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // The transaction is ended without being marked successful, so it writes nothing; it only
        // blocks until the writer's connection is free.
        db.beginTransaction();
        db.endTransaction();
    }

    /** Keeps the writer busy until the returned latch is counted down. */
    public static CountDownLatch holdWriter() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        DbWriteQueue.getInstance().enqueue(db -> {
            // Counting down first lets the caller know the writer is inside this operation before
            // it queues anything else.
            busy.countDown();
            try {
                // The boolean result is ignored, so after 10 seconds the writer moves on even if
                // nobody released it.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt is turned into an unchecked failure of this one operation.
                throw new IllegalStateException(e);
            }
        });
        assertTrue(busy.await(10, TimeUnit.SECONDS));
        return release;
    }

    /** Forgets the open database and every store, as a new process would. */
    public static void newProcess() throws Exception {
        flush();
        DatabaseHelper.getInstance().close();
        // Field.set with a null target works only on static fields, so this relies on every field
        // DaoProvider declares being static; each store getter then starts again from null.
        for (Field f : DaoProvider.class.getDeclaredFields()) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // Clearing the singleton keeps the next getInstance call from handing back the helper
        // closed above.
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @Test
    public void everyStoreKeepsItsRowsAcrossANewDatabaseHelper() throws Exception {
        // Starting from a fresh helper keeps stores cached by earlier tests out of this check.
        newProcess();
        DownloadItem download = new DownloadItem(0, DownloadItem.STATUS_PAUSED, 0, "/sdcard/a.bin", "http://127.0.0.1/a.bin", 5, 10);
        DaoProvider.getDownloadDao().insert(download);
        // The id is read after insert because insert fills it in; the part and file rows below
        // hang off it.
        long id = download.getId();
        DaoProvider.getPartsDao().insert(new PartChunk(id, 0, 0, 5, 10, 10, 5));
        DaoProvider.getFilesDao().insert(new FileItem(id, 0, "http://127.0.0.1/s0.ts", "/sdcard/s0.ts", 3, 3, true, true));
        DaoProvider.getBookmarkDao().add(new Bookmark("Local", "http://127.0.0.1/", "localIcon", null));
        DaoProvider.getHistoryDao().add(new HistoryItem("http://127.0.0.1/page"));
        DaoProvider.getAdblockSubscriptionDao().add(new Filter("Local list", "http://127.0.0.1/list.txt"));
        DaoProvider.getAdblockWhitelistDao().add("example.org");

        // The second rebuild makes every read below come from the database file instead of a
        // cached store.
        newProcess();

        DownloadItem loaded = DaoProvider.getDownloadDao().get(id);
        assertEquals("/sdcard/a.bin", loaded.getPath());
        assertEquals(5, loaded.getDownloaded());
        List parts = DaoProvider.getPartsDao().getParts(id);
        assertEquals(5, ((PartChunk) parts.get(0)).getChunkPos());
        assertEquals(1, DaoProvider.getFilesDao().countByFinished(id)[0]);
        assertEquals("Local", DaoProvider.getBookmarkDao().getByUrl("http://127.0.0.1/").getName());
        assertEquals("http://127.0.0.1/page", ((HistoryItem) DaoProvider.getHistoryDao().getAll().get(0)).getUrl());
        assertTrue(DaoProvider.getAdblockSubscriptionDao().containsUrl("http://127.0.0.1/list.txt"));
        // The count includes a list the store already held besides the one added above.
        assertEquals(2, DaoProvider.getAdblockSubscriptionDao().getAll().size());
        assertEquals("example.org", DaoProvider.getAdblockWhitelistDao().getHostnames().get(0));
        // The single whitelisted hostname also yields exactly one pattern.
        assertEquals(1, DaoProvider.getAdblockWhitelistDao().getPatterns().size());
    }

    @Test
    public void aWriteThatKeepsFailingLosesOnlyItself() throws Exception {
        newProcess();
        // Loaded first: loading reads the database, which waits while the writer is busy.
        BookmarkDao bookmarks = DaoProvider.getBookmarkDao();
        // The bookmark and the failing operation are queued after this, so they sit together
        // behind the parked writer.
        CountDownLatch release = holdWriter();
        // Queued while the writer is busy, so both run in one batch.
        bookmarks.add(new Bookmark("Kept", "http://kept.example/", "keptIcon", null));
        // Its one step throws every time it runs.
        TransactionOperation failing = new TransactionOperation();
        failing.add(db -> {
            throw new IllegalStateException("constraint");
        });
        DbWriteQueue.getInstance().enqueue(failing);
        // Releasing the writer lets the batch holding both writes run.
        release.countDown();

        // The rebuild flushes first, so the bookmark read back proves it was committed despite the
        // failure beside it.
        newProcess();
        assertEquals("Kept", DaoProvider.getBookmarkDao().getByUrl("http://kept.example/").getName());
        // The row is removed and the removal is flushed so that the bookmark does not carry over
        // into other tests.
        DaoProvider.getBookmarkDao().remove(DaoProvider.getBookmarkDao().getByUrl("http://kept.example/"));
        newProcess();
    }
}
