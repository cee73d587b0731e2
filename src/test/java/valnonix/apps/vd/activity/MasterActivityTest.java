/*
 * Robolectric tests of the main activity: first-start setup, the drawer menu, switching screens,
 * screen lifecycles, update notices and settings that reach the screens. Before each test a local
 * server serves a small filter list, and the updater's list address is pointed at it by
 * reflection, so the start-up fetch stays local and can be counted; the server closes after the
 * test. start() builds the activity with an optional start-view extra, and the helpers then drive
 * it by clicking drawer entries by their title, idling the main looper and searching the view
 * tree.
 */
package valnonix.apps.vd.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.activity.settings.AppSettingsActivity;
import valnonix.apps.vd.adblock.filter.MinerFilterUpdater;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    private static final String TUTORIAL = "http://youtu.be/S5cR-Wy-f_A";
    private ActivityController<MasterActivity> controller;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // A one-rule filter list for the start-up fetch.
        server = new TestServer().serve("/nocoin.txt", "[Adblock Plus 2.0]\n||coin.example^\n");
        Field minerList = MinerFilterUpdater.class.getDeclaredField("MINER_LIST_URL");
        minerList.setAccessible(true);
        // Passing null sets the static field; it is set here, before any activity starts its
        // fetch.
        minerList.set(null, server.url("/nocoin.txt"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private MasterActivity start(String view) {
        Intent intent = new Intent(MyApplication.getInstance(), MasterActivity.class);
        // Without a view name the intent carries no extra, so the default start screen opens.
        controller = Robolectric.buildActivity(MasterActivity.class, view == null ? intent : intent.putExtra("APP_START_VIEW", view)).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the main looper's clock by two seconds, running tasks posted or delayed within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds, idling each round; fails if the condition
        // never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View screen(MasterActivity activity) {
        // The current screen's view is the content frame's first child.
        return ((FrameLayout) activity.findViewById(R.id.contentFrame)).getChildAt(0);
    }

    private static boolean leftOpen(MasterActivity activity) {
        // The drawer slides while it is drawn: settle it as frames would.
        for (int i = 0; i < 3; i++) {
            activity.drawerLayout.computeScroll();
            idle();
        }
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** Clicks the drawer entry with this title; false when the menu has no such entry. */
    private static boolean click(MasterActivity activity, int title) {
        ListView list = activity.leftDrawerList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry view is built fresh and its text compared with the title string.
            if (((TextView) list.getAdapter().getView(i, null, list)).getText().equals(activity.getString(title))) {
                // The view may be null; position and id are both the index.
                list.performItemClick(null, i, i);
                idle();
                return true;
            }
        }
        return false;
    }

    private static <T> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type; with a text, the type must be a TextView kind,
        // as the match casts to TextView.
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText())))) {
            return type.cast(view);
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void firstStartShowsTheBrowserWithTheMenuOpenAndSetsUpTheApp() throws Exception {
        MasterActivity activity = start(null);
        assertSame(activity.browserContainer.getView(), screen(activity));
        // The toolbar sits in the toolbar container at start.
        assertSame(activity.findViewById(R.id.toolbar).getParent(), activity.findViewById(R.id.toolbarContainer));
        assertTrue(leftOpen(activity));
        assertTrue(activity.getDatabasePath("database.db").exists());
        assertTrue(new File(AppSettings.getDownloadDirectory()).isDirectory());
        // Robolectric reports no memory, so the small-device limits apply.
        assertEquals(1, AppSettings.getMaxConcurrentTasks());
        assertEquals("8", Prefs.get().getString("browserMaxTabs", null));
        assertNotNull(DaoProvider.getBookmarkDao().getByUrl(TUTORIAL).getIcon());
        // The filter list is fetched exactly once at start-up.
        await(() -> server.hits("/nocoin.txt") == 1);

        int bookmarks = DaoProvider.getBookmarkDao().getAll().size();
        controller.pause().stop().destroy();
        MasterActivity again = start(null);
        assertFalse(leftOpen(again));
        // A second start keeps the drawer closed and adds no bookmarks again.
        assertEquals(bookmarks, DaoProvider.getBookmarkDao().getAll().size());
    }

    @Test
    public void aNewerVersionShowsTheDialogAndTheMenuEntry() throws Exception {
        // The update check reads a version line, then a page line.
        server.serve("/latest", "0.9\n" + server.url("/page") + "\n");
        Prefs.get().edit().putString("updateCheckUrl", server.url("/latest")).commit();
        start(null);
        await(() -> "0.9".equals(Prefs.get().getString("latestAppVersionName", null)));
        // Version 0.9 is stored without a dialog, so it counts as not newer.
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().stop().destroy();
        server.serve("/latest", "4.2.0\n" + server.url("/page") + "\n");
        MasterActivity activity = start(null);
        // 4.2.0 brings a dialog whose yes button opens the page, and a drawer entry that opens it
        // too.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(server.url("/page"), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(click(activity, R.string.initEntryNewAppVersion));
        assertEquals(server.url("/page"), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuEntriesSwitchScreensAndStartTheirActivities() {
        MasterActivity activity = start(null);
        // Without a newer version the entry is not in the drawer.
        assertFalse(click(activity, R.string.initEntryNewAppVersion));
        assertTrue(click(activity, R.string.initEntryFiles));
        assertSame(activity.fileContainer.getView(), screen(activity));
        assertTrue(click(activity, R.string.initEntryDownloads));
        assertSame(activity.downloadContainer.getView(), screen(activity));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.downloadViewContainerTitle), String.valueOf(toolbar.getTitle()));
        assertTrue(click(activity, R.string.initEntryBrowser));
        assertSame(activity.browserContainer.getView(), screen(activity));

        click(activity, R.string.initEntryAppSettings);
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.string.initEntryAppShare);
        // The share entry starts a chooser; the shared text sits in the wrapped intent and names
        // the app's package.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("valnonix.apps.vd"));
        click(activity, R.string.initEntryTutorial);
        assertEquals(TUTORIAL, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.refreshMenuEntries();
        // After the tutorial has been opened once, refreshed entries no longer list it.
        assertFalse(click(activity, R.string.initEntryTutorial));

        click(activity, R.string.initEntryAppExit);
        assertTrue(activity.isFinishing());
        // Exit finishes the activity and puts the application in its paused state.
        assertTrue(MyApplication.getInstance().isPaused());
    }

    @Test
    public void startViewExtraOpensThatScreenAtStartAndLater() {
        MasterActivity activity = start("SHOW_FILE_VIEW_PARAM");
        assertSame(activity.fileContainer.getView(), screen(activity));
        // The browser's URL edit stays out of the toolbar of a screen it was never shown on.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            assertFalse(toolbar.getChildAt(i) instanceof UrlEdit);
        }
        // A new intent with the extra switches screens in the running activity.
        controller.newIntent(new Intent().putExtra("APP_START_VIEW", "SHOW_DOWNLOAD_VIEW_PARAM"));
        assertSame(activity.downloadContainer.getView(), screen(activity));
        // The browser was never shown; destroying it must not release what it never created.
        controller.pause().stop().destroy();
        assertTrue(activity.browserContainer.isDestroyed());
    }

    @Test
    public void onlyTheCurrentScreenFollowsTheLifecycleAndBackAndMenuKeysMoveTheDrawer() {
        MasterActivity activity = start(null);
        activity.onBackPressed();
        // The first back closes the drawer that the first start left open.
        assertFalse(leftOpen(activity));
        // Nothing to go back to in the browser: back opens the menu.
        activity.onBackPressed();
        assertTrue(leftOpen(activity));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The menu key toggles the open drawer closed.
        assertFalse(leftOpen(activity));
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.adBlock));

        controller.pause();
        // Pausing leaves the browser started; the file screen, never shown, still needs its init.
        assertTrue(activity.browserContainer.isStarted());
        assertTrue(activity.fileContainer.needsInit());
        controller.resume();
        assertTrue(activity.browserContainer.isResumed());

        // Going to the background stops the screen and clears it (nothing to clear by default).
        controller.pause().stop();
        assertTrue(activity.browserContainer.isStopped());
    }

    @Test
    public void settingChangesReachTheBrowserAndTheFileScreen() throws Exception {
        MasterActivity activity = start(null);
        Prefs.get().edit().putString("browserUserAgent", "TestAgent/1").commit();
        // A changed user agent reaches the browser's WebView right after commit, before any idle.
        assertEquals("TestAgent/1", find(activity.browserContainer.getView(), WebView.class, null).getSettings().getUserAgentString());
        click(activity, R.string.initEntryFiles);

        File folder = new File(activity.getFilesDir(), "elsewhere");
        new File(folder, "marker.txt").getParentFile().mkdirs();
        new File(folder, "marker.txt").createNewFile();
        AppSettings.setDownloadDirectory(folder.getAbsolutePath());
        // Switching the download folder makes the file screen list the new folder's marker file.
        await(() -> find(screen(activity), TextView.class, "marker.txt") != null);
    }
}
