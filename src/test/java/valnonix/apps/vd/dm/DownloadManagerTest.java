/*
 * End-to-end tests of the download manager against a local TestServer. Each test drives
 * DownloadManager to add, pause, resume or cancel a download. It then polls the download store,
 * the download folder, the broadcasts and the notifications recorded by Robolectric shadows until
 * the expected state appears. setUp fills a 200 KiB body with seeded random bytes, points
 * downloads at a temporary folder and simulates a fresh process start. tearDown lets the engine go
 * idle, reopens the stores and closes the server. forgetAll, newProcess and waitForStatus are
 * public so other tests can reuse them.
 */
package valnonix.apps.vd.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.StoresTest;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.dm.notification.builder.ChannelErrorNotificationBuilder;
import valnonix.apps.vd.dm.notification.builder.ChannelFinishNotificationBuilder;
import valnonix.apps.vd.database.dbqueue.DbWriteQueue;
import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;
import valnonix.apps.vd.media.MediaExtractor;
import valnonix.apps.vd.media.MediaFetchCallback;
import valnonix.apps.vd.media.MediaFetchException;
import valnonix.apps.vd.media.MediaFetcher;
import valnonix.apps.vd.media.MediaItem;
import valnonix.apps.vd.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The body is 204800 bytes; a ranged download of it ends up fetched as three parts.
     */
    private final byte[] body = new byte[200 * 1024];
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // The fixed seed gives the same bytes every run, and random content makes any misordered
        // or dropped part fail the byte comparison.
        new Random(7).nextBytes(body);
        server = new TestServer();
        // The folder is set before newProcess starts the manager.
        AppSettings.setDownloadDirectory(folder.getRoot().getPath());
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        forgetAll();
        server.close();
    }

    /** Lets the manager finish what it was asked, then forgets it, the stores and the database. */
    public static void forgetAll() throws Exception {
        Field instance = DownloadEngine.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The engine is read through its private static field so that a manager that was never
        // started needs no waiting.
        DownloadEngine engine = (DownloadEngine) instance.get(null);
        if (engine != null) {
            CountDownLatch idle = new CountDownLatch(1);
            // The countDown is posted behind whatever the engine was already asked to do, so the
            // wait ends only after that work has run.
            engine.post(idle::countDown);
            assertTrue(idle.await(20, TimeUnit.SECONDS));
        }
        // The stores are reopened before the engine reference is dropped, so writes the engine
        // queued while finishing are committed first.
        reopenStores();
        // Clearing the singleton makes the next start build a new engine.
        instance.set(null, null);
    }

    /** Reopens the stores once every write, including those a write queued, is done. */
    private static void reopenStores() throws Exception {
        do {
            // Each flush is repeated while writes queued during the previous one remain, until the
            // queue reports size 0.
            StoresTest.flush();
        } while (DbWriteQueue.getInstance().size() > 0);
        StoresTest.newProcess();
    }

    /** A new process: nothing kept but the database and the files, then the app's start. */
    public static void newProcess() throws Exception {
        // The old engine, stores and database are dropped first, so start sees only what is on
        // disk.
        forgetAll();
        // start runs as it would at launch, which is what picks up a download left running.
        new DownloadManager().start();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws Exception {
        // The loop makes up to 1000 polls with a 20 ms sleep each, so it waits at least about 20
        // seconds before failing.
        for (int i = 0; i < 1000; i++) {
            // Idling the main looper lets broadcasts and callbacks posted to the main thread run
            // before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    private static DownloadItem item(String url) {
        return DaoProvider.getDownloadDao().getByUrl(url);
    }

    public static void waitForStatus(String url, int status) throws Exception {
        // hasUrl is checked first, so item(url) is read only once a row exists.
        waitFor("status " + status, () -> DaoProvider.getDownloadDao().hasUrl(url) && item(url).getStatus() == status);
    }

    private boolean answered(String action, ResponseStatus status) {
        // Every broadcast sent so far is scanned, so an answer stays found once it has been sent.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(action)
                    && status.name().equals(intent.getStringExtra(DownloadMessages.RESPONSE_STATUS_PARAM))) {
                return true;
            }
        }
        return false;
    }

    /** Adds a paced download and returns once part of it is on disk. */
    private String partlyDownloaded(boolean ranges) throws Exception {
        // The file is served paced, so the download is still running when the caller acts on it.
        server.serve("/slow.bin", body, ranges).pace("/slow.bin", 20);
        String url = server.url("/slow.bin");
        new DownloadManager().addDownload(url);
        // With ranges the first bytes land in the first part file; without them they go straight
        // to the final name.
        File first = new File(folder.getRoot(), ranges ? "slow.bin.part0" : "slow.bin");
        waitFor("first bytes", () -> first.length() > 0);
        return url;
    }

    private void pause(String url) throws Exception {
        new DownloadManager().pause(item(url));
        waitForStatus(url, DownloadItem.STATUS_PAUSED);
        File done = new File(folder.getRoot(), "slow.bin");
        // A paused download must not yet have produced the merged file.
        assertFalse(done.exists());
    }

    private void assertDownloaded(String name) throws Exception {
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), name).toPath()));
        // Exactly one entry in the folder means that no part files were left behind.
        assertEquals(1, folder.getRoot().list().length);
    }

    @Test
    public void rangedFileArrivesInPartsEqualToTheServedBytes() throws Exception {
        server.serve("/file.bin", body, true);
        String url = server.url("/file.bin");
        new DownloadManager().addDownload(url);
        // A ranged file is downloaded in parts and must end as the exact served bytes.
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        assertDownloaded("file.bin");
        // the first request, then one for each of the three parts
        assertEquals(4, server.hits("/file.bin"));
        assertTrue(answered(DownloadMessages.ADD_DOWNLOAD_RESP, ResponseStatus.OK));
        // The finished broadcast may come after the status change, so it is polled for.
        waitFor("finished", () -> answered(DownloadMessages.DOWNLOAD_FINISHED_IND, ResponseStatus.OK));
    }

    @Test
    public void pauseThenResumeCompletes() throws Exception {
        String url = partlyDownloaded(true);
        // The download is paused mid-way and then resumed until it completes.
        pause(url);
        waitFor("paused", () -> answered(DownloadMessages.PAUSE_DOWNLOAD_RESP, ResponseStatus.OK));
        new DownloadManager().resume(item(url));
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        assertDownloaded("slow.bin");
    }

    @Test
    public void serverWithoutRangesCannotPause() throws Exception {
        String url = partlyDownloaded(false);
        new DownloadManager().pause(item(url));
        // Without range support, pause is refused with PAUSE_NOT_SUPPORTED and the download keeps
        // going to completion.
        waitFor("answer", () -> answered(DownloadMessages.PAUSE_DOWNLOAD_RESP, ResponseStatus.PAUSE_NOT_SUPPORTED));
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        assertDownloaded("slow.bin");
    }

    @Test
    public void cancelLeavesNoItemRowOrFile() throws Exception {
        String url = partlyDownloaded(true);
        long id = item(url).getId();
        new DownloadManager().cancel(item(url));
        waitFor("cancel", () -> answered(DownloadMessages.CANCEL_DOWNLOAD_RESP, ResponseStatus.OK));
        // Reopening the stores commits the deletes that cancel queued and reads them back from
        // disk.
        reopenStores();
        assertFalse(DaoProvider.getDownloadDao().contains(id));
        assertFalse(DaoProvider.getPartsDao().containsPart(id));
        // Neither part files nor a partial final file may remain.
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void playlistSegmentsEndAsOneMergedFile() throws Exception {
        server.serve("/hls/video.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:10,\nseg0.ts\n#EXTINF:10,\nseg1.ts\n#EXTINF:10,\nseg2.ts\n#EXT-X-ENDLIST\n");
        for (int i = 0; i < 3; i++) {
            // Each segment is a quarter of the body, 51200 bytes, so the three segments together
            // are its first 153600 bytes.
            byte[] segment = new byte[body.length / 4];
            System.arraycopy(body, i * segment.length, segment, 0, segment.length);
            server.serve("/hls/seg" + i + ".ts", segment, false);
        }
        String url = server.url("/hls/video.m3u8");
        new DownloadManager().addDownload(url);
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        byte[] expected = new byte[3 * (body.length / 4)];
        System.arraycopy(body, 0, expected, 0, expected.length);
        // The segments are merged in playlist order into one file named after the playlist with
        // the .ts extension.
        assertArrayEquals(expected, Files.readAllBytes(new File(folder.getRoot(), "video.ts").toPath()));
        assertEquals(1, folder.getRoot().list().length);
        long id = item(url).getId();
        // All three segment rows are stored for the item.
        assertArrayEquals(new long[] {3, 3}, DaoProvider.getFilesDao().countByFinished(id));
    }

    @Test
    public void notFoundEndsFailedWithAnErrorNotification() throws Exception {
        String url = server.url("/missing.bin");
        new DownloadManager().addDownload(url);
        waitForStatus(url, DownloadItem.STATUS_FAILED);
        // The HTTP status of the failed response is stored as the item's error code.
        assertEquals(404, item(url).getErrorCode());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("error notification", () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // The error notification is titled with the file name and its text ends with the
                // HTTP status.
                if ("missing.bin".equals(n.extras.getString(Notification.EXTRA_TITLE))
                        && n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("HTTP 404")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void newProcessContinuesAnUnfinishedDownload() throws Exception {
        String url = partlyDownloaded(true);
        pause(url);
        // as if the process had ended while the download ran
        DaoProvider.getDownloadDao().setStatus(item(url).getId(), DownloadItem.STATUS_RUNNING);
        // The simulated restart must find the row marked running and finish it from the parts
        // already on disk.
        newProcess();
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        assertDownloaded("slow.bin");
    }
    @Test
    public void onlyTheConcurrentTaskSettingRunsTheRestIsQueued() throws Exception {
        // With a limit of one task, the second download must wait while the paced first one runs.
        AppSettings.setMaxConcurrentTasks(1);
        server.serve("/second.bin", body, true);
        String first = partlyDownloaded(true);
        String second = server.url("/second.bin");
        new DownloadManager().addDownload(second);
        waitFor("second queued", () -> DaoProvider.getDownloadDao().hasUrl(second) && item(second).isQueued());
        // The first download is still running while the second is queued.
        assertEquals(DownloadItem.STATUS_RUNNING, item(first).getStatus());
        waitForStatus(second, DownloadItem.STATUS_COMPLETED);
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), "second.bin").toPath()));
    }

    @Test
    public void downloadWaitsForANetworkAndGoesOnWhenOneComes() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means that no connection is available.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.serve("/file.bin", body, true);
        String url = server.url("/file.bin");
        new DownloadManager().addDownload(url);
        waitFor("waiting", () -> DaoProvider.getDownloadDao().hasUrl(url) && item(url).isWaitingForNetwork());
        // A download waiting for a network also counts as queued.
        assertTrue(item(url).isQueued());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what makes the waiting download start.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForStatus(url, DownloadItem.STATUS_COMPLETED);
        assertDownloaded("file.bin");
    }

    @Test
    public void masterPlaylistIsAnsweredOnTheMainThread() throws Exception {
        server.serve("/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=640x360\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2560000,NAME=\"High\"\nhigh.m3u8\n");
        List<MediaItem> found = new ArrayList<>();
        new MediaFetcher().fetch(server.url("/master.m3u8"), new MediaFetchCallback() {
            @Override
            public void onMediaFound(String url, MasterPlaylist playlist, Object context) {
                // The callback must arrive on the main thread; waitFor idles the main looper,
                // which is what delivers it.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                found.addAll(MediaExtractor.extract(playlist));
            }

            @Override
            public void onDirectLink(String url, MediaPlaylist playlist, Object context) {
                fail("a master playlist");
            }

            @Override
            public void onError(String url, MediaFetchException error) {
                fail(error.getMessage());
            }
        }, null);
        waitFor("answer", () -> !found.isEmpty());
        assertEquals("low.m3u8", found.get(0).url);
        // A stream without NAME is titled from its resolution and bandwidth: 1280000 bit/s is
        // shown as 1280 kbit/s.
        assertEquals("640x360, 1280 kbit/s", found.get(0).title);
        // A stream with a NAME attribute takes that name as its title.
        assertEquals("High", found.get(1).title);
    }
    @Test
    public void finishedNotificationStillOpensFilesAfterOthersAreBuilt() {
        Notification finished = new ChannelFinishNotificationBuilder(app).setTitle("a.bin").build();
        // The error notification is built after the finished one, and the finished one's content
        // intent must still open the file view.
        new ChannelErrorNotificationBuilder(app).setTitle("b.bin").setText("HTTP 404").build();
        Intent opens = shadowOf(finished.contentIntent).getSavedIntent();
        assertEquals("SHOW_FILE_VIEW_PARAM", opens.getStringExtra("APP_START_VIEW"));
    }
}
