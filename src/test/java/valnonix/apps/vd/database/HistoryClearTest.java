/*
 * Checks that clearing history while the store's writer is held by StoresTest.holdWriter does not
 * drop a bookmark write queued behind it. After the latch is released, StoresTest.newProcess runs
 * before the counts are read: one bookmark is expected and no history. The bookmark is then
 * removed and newProcess is called once more.
 */
package valnonix.apps.vd.database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import valnonix.apps.vd.model.Bookmark;
import valnonix.apps.vd.model.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryClearTest {

    @Test
    public void clearingHistoryKeepsTheOtherStoresPendingWrites() throws Exception {
        StoresTest.newProcess();
        DaoProvider.getHistoryDao().add(new HistoryItem("Gone", "http://gone.example", 0));
        CountDownLatch release = StoresTest.holdWriter();
        // Queued while the writer is busy, then history is cleared before the writer gets to it.
        DaoProvider.getBookmarkDao().add(new Bookmark("Kept", "http://kept.example/", "keptIcon", null));
        DaoProvider.getHistoryDao().clear();
        // Counting down the latch lets the held writer go on with the bookmark add and the history
        // clear queued behind it.
        release.countDown();

        StoresTest.newProcess();
        assertEquals(1, DaoProvider.getBookmarkDao().getAll().size());
        assertEquals(0, DaoProvider.getHistoryDao().getAll().size());
        DaoProvider.getBookmarkDao().remove((Bookmark) DaoProvider.getBookmarkDao().getAll().get(0));
        StoresTest.newProcess();
    }
}
