/*
 * Opens MasterActivity straight on its Downloads screen and lets a real DownloadManager fetch
 * files from a local TestServer into a temporary folder. The tests read rows the screen's adapter
 * builds, press their buttons, and use the add dialog, the HLS stream choice, the progress bar's
 * drawing and the warning banners. The main looper runs on a controlled clock: idle advances it by
 * a given time, so the screen's one-second refresh only fires when the clock moves. waitFor either
 * moves the clock along with real time or keeps it frozen, which tells refreshes that come from
 * broadcasts apart from timed ones.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.settings.AppSettingsActivity;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.dm.DownloadManagerTest;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.settings.AppSettings;

/** The Downloads screen as MasterActivity shows it, with downloads served by a local server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadViewContainerTest {

    /**
     * A new folder per test serves as the download directory and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 200 × 1024 = 204800 bytes, which the list shows as "200.0 KB".
     */
    private final byte[] body = new byte[200 * 1024];
    private DownloadManager manager;
    private TestServer server;
    private ActivityController<MasterActivity> controller;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        AppSettings.setDownloadDirectory(folder.getRoot().getPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManagerTest.newProcess();
        manager = new DownloadManager();
    }

    @After
    public void tearDown() throws Exception {
        DownloadManagerTest.forgetAll();
        server.close();
    }

    private void open() {
        // The extra makes the activity open on the Downloads screen instead of the browser.
        Intent intent = new Intent(app, MasterActivity.class).putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_VIEW_PARAM");
        controller = Robolectric.buildActivity(MasterActivity.class, intent).setup();
        // A zero duration runs what is queued without moving the clock, so no timed refresh
        // happens here.
        idle(0);
        list = find(R.id.downloadList);
    }

    private <T extends View> T find(int id) {
        return controller.get().findViewById(id);
    }

    /** Runs the screen's looper, its clock moved on by the given time. */
    private static void idle(long millis) {
        // Moves the looper's clock forward by millis and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time, the screen's clock going along unless frozen. */
    private static void waitFor(boolean frozen, BooleanSupplier condition) throws Exception {
        // At most 1500 × 20 ms = 30 s of real time. When not frozen, 50 rounds move the screen
        // clock one second, enough for its refresh to fire.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(frozen ? 0 : 20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The row the screen's adapter makes for the download of the URL, or null. */
    private View row(String url) {
        // The row is built anew from the adapter, so it reflects the item's state now. A row kept
        // in a variable stays as it was drawn.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (url.equals(((DownloadItem) adapter.getItem(i)).getUrl())) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    /** Whether the list shows the download of the URL in that state. */
    private boolean listed(String url, int status) {
        // Only the first item with the URL counts. A URL that is not listed gives false.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            DownloadItem item = (DownloadItem) adapter.getItem(i);
            if (url.equals(item.getUrl())) {
                return item.getStatus() == status;
            }
        }
        return false;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String error() {
        FrameLayout errors = find(R.id.errorMessageContainer);
        // Gives "" while the banner is hidden, so comparisons with a message only succeed once it
        // is shown.
        return errors.getVisibility() == View.VISIBLE ? ((TextView) errors.getChildAt(0)).getText().toString() : "";
    }

    @Test
    public void listShowsEachDownloadWithItsStateAndRefreshes() throws Exception {
        open();
        // Before any download, the list's empty view is visible.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        server.serve("/ok.bin", body, true);
        String ok = server.url("/ok.bin");
        String missing = server.url("/missing.bin");
        manager.addDownload(ok);
        // with the clock frozen only the broadcasts refresh the list
        waitFor(true, () -> listed(ok, DownloadItem.STATUS_COMPLETED));
        assertEquals(View.GONE, list.getEmptyView().getVisibility());
        View done = row(ok);
        assertEquals("ok.bin", text(done, R.id.name));
        assertEquals("Finished, 200.0 KB", text(done, R.id.status));
        // A finished download fills its bar to the maximum.
        assertEquals(((ProgressBar) done.findViewById(R.id.progressBar)).getMax(),
                ((ProgressBar) done.findViewById(R.id.progressBar)).getProgress());
        assertEquals(app.getColor(R.color.downloadStatusFinished),
                ((ColorDrawable) done.findViewById(R.id.statusIndicator).getBackground()).getColor());
        // A finished row offers only cancel.
        assertFalse(shown(done, R.id.pauseButton) || shown(done, R.id.resumeButton) || shown(done, R.id.restartButton));
        assertTrue(shown(done, R.id.cancelButton));

        // a failure sends no broadcast: the one-second refresh shows it
        manager.addDownload(missing);
        waitFor(false, () -> listed(missing, DownloadItem.STATUS_FAILED));
        View failed = row(missing);
        assertEquals("Failed", text(failed, R.id.status));
        // A failed row offers resume and restart, but not pause.
        assertTrue(shown(failed, R.id.resumeButton) && shown(failed, R.id.restartButton));
        assertFalse(shown(failed, R.id.pauseButton));
        assertEquals(app.getColor(R.color.downloadStatusFailed),
                ((ColorDrawable) failed.findViewById(R.id.statusIndicator).getBackground()).getColor());
    }

    @Test
    public void buttonsActThroughTheDownloadManager() throws Exception {
        // One concurrent task keeps plain.bin queued while slow.bin runs.
        AppSettings.setMaxConcurrentTasks(1);
        // Both responses are paced so the downloads are still running when the buttons are
        // pressed.
        server.serve("/slow.bin", new byte[192 * 1024], true).pace("/slow.bin", 250);
        server.serve("/plain.bin", new byte[64 * 1024], false).pace("/plain.bin", 250);
        String slow = server.url("/slow.bin");
        String plain = server.url("/plain.bin");
        open();
        manager.addDownload(slow);
        waitFor(false, () -> listed(slow, DownloadItem.STATUS_RUNNING) && shown(row(slow), R.id.pauseButton));
        // "of 192.0 KB" comes from 192 × 1024 bytes; the speed text ends in "/s" only once bytes
        // are arriving.
        waitFor(false, () -> text(row(slow), R.id.speed).endsWith("/s") && text(row(slow), R.id.status).contains(" of 192.0 KB"));
        manager.addDownload(plain);
        waitFor(false, () -> listed(plain, DownloadItem.STATUS_QUEUED));
        // a row drawn while its download was queued offers pause
        View queued = row(plain);
        // This row is a snapshot of the queued state, and it is pressed again later, after
        // plain.bin has started.
        assertTrue(shown(queued, R.id.pauseButton));

        // Pausing slow.bin frees the single slot, so plain.bin starts and creates its file.
        row(slow).findViewById(R.id.pauseButton).performClick();
        // the server's answer without ranges has come once the file is there
        waitFor(false, () -> listed(slow, DownloadItem.STATUS_PAUSED) && new File(folder.getRoot(), "plain.bin").exists());
        // Pausing plain.bin is refused, and the screen says so with a toast.
        queued.findViewById(R.id.pauseButton).performClick();
        waitFor(false, () -> app.getString(R.string.downloadPauseNotSupported).equals(ShadowToast.getTextOfLatestToast()));
        // Removing the pacing lets both downloads finish quickly.
        server.pace("/slow.bin", 0).pace("/plain.bin", 0);
        row(slow).findViewById(R.id.resumeButton).performClick();
        waitFor(false, () -> listed(slow, DownloadItem.STATUS_COMPLETED) && listed(plain, DownloadItem.STATUS_COMPLETED));

        String missing = server.url("/missing.bin");
        // Nothing is served at /missing.bin yet, so the download fails. Restart succeeds once the
        // server has a body for it.
        manager.addDownload(missing);
        waitFor(false, () -> listed(missing, DownloadItem.STATUS_FAILED));
        server.serve("/missing.bin", body, true);
        row(missing).findViewById(R.id.restartButton).performClick();
        waitFor(false, () -> listed(missing, DownloadItem.STATUS_COMPLETED));

        String gone = server.url("/gone.bin");
        manager.addDownload(gone);
        waitFor(false, () -> listed(gone, DownloadItem.STATUS_FAILED));
        View failed = row(gone);
        failed.findViewById(R.id.cancelButton).performClick();
        waitFor(false, () -> row(gone) == null);
        // the stale row's resume reaches a download that is gone
        failed.findViewById(R.id.resumeButton).performClick();
        waitFor(false, () -> app.getString(R.string.downloadResumeFailed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addButtonDownloadsTheTypedUrlAndTheChosenStream() throws Exception {
        String url = server.serve("/music/song.mp3", body, true).url("/music/song.mp3");
        // The URL on the clipboard is filled into the dialog, and the file name is taken from the
        // URL's last segment.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", url));
        open();
        AlertDialog dialog = addDialog();
        EditText urlInput = dialog.findViewById(R.id.url);
        assertEquals(url, urlInput.getText().toString());
        assertEquals("song.mp3", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());

        // An empty URL gives a toast and leaves the dialog open.
        urlInput.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(app.getString(R.string.addDownloadDialogNoUrlErrorMsg), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        urlInput.setText(url);
        ((EditText) dialog.findViewById(R.id.filename)).setText("tune.mp3");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        waitFor(false, () -> listed(url, DownloadItem.STATUS_COMPLETED));
        assertArrayEquals(body, Files.readAllBytes(new File(folder.getRoot(), "tune.mp3").toPath()));

        // a master playlist: the second stream is tapped in the stream choice
        server.serve("/hls/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1400000\nhigh.m3u8\n");
        server.serve("/hls/high.m3u8", "#EXTM3U\n#EXTINF:10,\nh0.ts\n#EXTINF:10,\nh1.ts\n#EXT-X-ENDLIST\n");
        server.serve("/hls/h0.ts", "high-0|").serve("/hls/h1.ts", "high-1");
        AlertDialog masterDialog = addDialog();
        ((EditText) masterDialog.findViewById(R.id.url)).setText(server.url("/hls/master.m3u8"));
        masterDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The stream choice opens only after the playlist has been fetched, so the test waits
        // until a new dialog replaces the add dialog.
        waitFor(false, () -> ShadowDialog.getLatestDialog() != masterDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second variant (bandwidth 1400000). The choice stays open until the
        // positive button is pressed.
        choice.getListView().performItemClick(null, 1, 1);
        assertTrue(choice.isShowing());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(false, () -> listed(server.url("/hls/high.m3u8"), DownloadItem.STATUS_COMPLETED));
        // The segments are joined in playlist order into one file named after the media playlist:
        // "high-0|" then "high-1".
        assertEquals("high-0|high-1", new String(Files.readAllBytes(new File(folder.getRoot(), "high.ts").toPath())));
        assertEquals(0, server.hits("/hls/low.m3u8"));
    }

    private AlertDialog addDialog() {
        find(R.id.downloadAddButton).performClick();
        idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A download with one of its two segments done, drawn as the screen draws it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void progressBarShowsTheDoneAndTheRestApart() throws Exception {
        // s1.ts is not served, so the download fails after one of its two segments, with the bar
        // at half its maximum.
        String url = server.serve("/half.m3u8", "#EXTM3U\n#EXTINF:10,\ns0.ts\n#EXTINF:10,\ns1.ts\n#EXT-X-ENDLIST\n")
                .serve("/s0.ts", "done").url("/half.m3u8");
        open();
        manager.addDownload(url);
        waitFor(false, () -> listed(url, DownloadItem.STATUS_FAILED));
        ProgressBar bar = row(url).findViewById(R.id.progressBar);
        assertEquals(bar.getMax() / 2, bar.getProgress());
        // The bar is laid out 200 px wide and drawn for real under native graphics. The pixel at x
        // = 50 lies in the done half and the one at x = 150 in the rest, so their colours must
        // differ.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 200, bar.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(200, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int y = bitmap.getHeight() / 2;
        assertNotEquals(bitmap.getPixel(50, y), bitmap.getPixel(150, y));
    }

    @Test
    public void bannersTellWhatHoldsDownloadsBack() throws Exception {
        // Five available blocks of the shadow's 4096-byte blocks make 20480 bytes, shown as "20.0
        // KB" in the low-space colour.
        ShadowStatFs.registerStats(folder.getRoot(), 100, 5, 5);
        open();
        // The power-saving banner shows on open; dismissing it hides it and turns the warning
        // setting off.
        FrameLayout powerSaving = find(R.id.messageContainer);
        assertEquals(View.VISIBLE, powerSaving.getVisibility());
        powerSaving.findViewById(R.id.cancelButton).performClick();
        assertEquals(View.GONE, powerSaving.getVisibility());
        assertFalse(AppSettings.isPowerSavingWarningEnabled());

        TextView free = find(R.id.emptySpaceAmount);
        assertEquals("20.0 KB", free.getText().toString());
        assertEquals(app.getColor(R.color.spaceLowMsgColor), free.getCurrentTextColor());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = cm.getActiveNetworkInfo();
        // With no active network, a new download brings up the no-connection banner, and tapping
        // it opens the wireless settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.addDownload(server.url("/a.bin"));
        waitFor(false, () -> error().equals(app.getString(R.string.downloadErrorNoConnectionMsg)));
        find(R.id.errorMessageContainer).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // With wifi-only on and the original network back, the connectivity broadcast makes the
        // screen recheck and show the download-connection message.
        Prefs.get().edit().putBoolean("downloadOnlyOnWifi", true).commit();
        shadowOf(cm).setActiveNetworkInfo(mobile);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(false, () -> error().equals(app.getString(R.string.downloadErrorNoDownloadConnectionMsg)));
        find(R.id.errorMessageContainer).performClick();
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Prefs.get().edit().putBoolean("downloadOnlyOnWifi", false).commit();
        // A sticky battery state of 5 out of 100, followed by the low-battery broadcast, brings up
        // the battery-low banner.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 5).putExtra(BatteryManager.EXTRA_SCALE, 100));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        waitFor(false, () -> error().equals(app.getString(R.string.downloadErrorBatteryLowMsg)));
        find(R.id.errorMessageContainer).performClick();
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pause, resume, pause (a dialog activity on top) keeps the receivers and the refresh. */
    @Test
    public void pauseResumePauseKeepsTheScreenListening() throws Exception {
        open();
        // With the clock frozen, the completed state can only arrive through a broadcast, which
        // shows the receivers are still registered after the second resume.
        controller.pause().resume().pause().resume();
        server.serve("/ok.bin", body, true);
        String ok = server.url("/ok.bin");
        manager.addDownload(ok);
        waitFor(true, () -> listed(ok, DownloadItem.STATUS_COMPLETED));
    }
}
