/*
 * Base for the browser tests: starts a Host activity under Robolectric with three shadows, and
 * offers helpers that reach the screen's views and the current tab's WebView. Before each start it
 * nulls the app's static singletons by reflection and points the miner filter list at a local
 * TestServer. It then builds the activity and closes the drawer, so every test sees fresh stores
 * and an open browser screen. Helpers that act on the UI call idle() afterwards so the main
 * looper's posted work is done before assertions run.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.adblock.filter.MinerFilterUpdater;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.browser.adblock.manager.MinerFilterManager;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.StoresTest;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

/** Starts MasterActivity on its browser screen and reaches the screen's parts as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserTestBase.Geolocation.class, BrowserTestBase.LinkPage.class, BrowserTestBase.FileChooser.class})
public abstract class BrowserTestBase {

    /** Robolectric has no WebView provider for the geolocation grants: this one counts clearAll. */
    @Implements(GeolocationPermissions.class)
    public static class Geolocation {
        /**
         * Static because getInstance hands out a new object on each call. Reset to 0 in
         * startBrowser, and raised once per clearAll call.
         */
        static int cleared;

        @Implementation
        protected static GeolocationPermissions getInstance() {
            return new GeolocationPermissions();
        }

        @Implementation
        protected void clearAll() {
            cleared++;
        }
    }

    /** MasterActivity, remembering the action mode it starts (the tab strip's). */
    public static class Host extends MasterActivity {
        ActionMode mode;

        @Override
        public void onSupportActionModeStarted(ActionMode mode) {
            super.onSupportActionModeStarted(mode);
            this.mode = mode;
        }
    }

    /** The platform's reading of a file chooser's result, which Robolectric leaves to a provider. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooser {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // Only an OK result with a data URI yields a one-element array. A cancelled chooser,
            // or an intent without data, gives null.
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                    ? new Uri[] {data.getData()} : null;
        }
    }

    /** Answers the WebView's question for the long-pressed link, as a page would. */
    @Implements(WebView.class)
    public static class LinkPage extends ShadowWebView {
        /**
         * Set by a test before a long press and shared by every WebView; the title is always "Link
         * text".
         */
        static String url;
        static String src;

        @Implementation
        protected void requestFocusNodeHref(Message message) {
            message.getData().putString("url", url);
            message.getData().putString("title", "Link text");
            message.getData().putString("src", src);
            // Sends the filled bundle to the handler the caller attached to the message.
            message.sendToTarget();
        }
    }

    // Set in startBrowser for each test.
    ActivityController<Host> controller;
    TestServer server;
    Host activity;

    @Before
    public void startBrowser() throws Exception {
        // The app's singletons outlive a test in Robolectric's class loader.
        reset(DatabaseHelper.class, "instance", "database");
        // Nulling the DAOs along with the database helper makes DaoProvider hand out DAOs bound to
        // the new database, not the previous test's.
        reset(DaoProvider.class, "downloadDao", "partsDao", "filesDao", "bookmarkDao", "historyDao",
                "adblockSubscriptionDao", "adblockWhitelistDao");
        reset(AdBlockFilterManager.class, "instance");
        reset(MinerFilterManager.class, "instance");
        Geolocation.cleared = 0;
        // The local list and the rewritten MINER_LIST_URL must be in place before the activity is
        // built, so that any fetch it starts goes to this server.
        server = new TestServer().serve("/nocoin.txt", "[Adblock Plus 2.0]\n||coinhive.example^\n");
        Field minerList = MinerFilterUpdater.class.getDeclaredField("MINER_LIST_URL");
        minerList.setAccessible(true);
        minerList.set(null, server.url("/nocoin.txt"));
        // setup() drives the activity through create, start and resume, so its views exist when
        // the next line runs.
        controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
        ((DrawerLayout) activity.findViewById(R.id.menuDrawer)).closeDrawer(GravityCompat.START, false);
        idle();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        StoresTest.newProcess();
    }

    // Sets each named static field to null. A misspelt name throws NoSuchFieldException and fails
    // the setup.
    private static void reset(Class<?> type, String... fields) throws Exception {
        for (String name : fields) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 750 rounds of 20 ms give the 15 s limit. Each round idles the main looper so callbacks
        // posted from other threads can run before the check.
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void idle() {
        // Runs the tasks already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    WebView webView() {
        // The current tab's WebView is child 0 of the container, so after a tab switch this
        // returns the new one.
        return (WebView) ((ViewGroup) find(R.id.browserViewContainer)).getChildAt(0);
    }

    ShadowWebView page() {
        return shadowOf(webView());
    }

    WebViewClient client() {
        return page().getWebViewClient();
    }

    WebChromeClient chrome() {
        return page().getWebChromeClient();
    }

    // Finds the URL bar by scanning the toolbar's children for a UrlEdit, and returns null when
    // none is there.
    UrlEdit urlEdit() {
        Toolbar toolbar = find(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof UrlEdit) {
                return (UrlEdit) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the text into the URL bar and presses Enter. */
    void enter(String text) {
        urlEdit().setText(text);
        // Only the key-down is sent, and that is enough for the bar to act.
        urlEdit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    boolean shown(int id) {
        // Checks the view's own visibility only, unlike isShown, which also needs every parent
        // visible.
        return find(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a row of a list the way its adapter binds it. */
    static void tapRow(ListView list, int position, int childId) {
        // Builds a new row from the adapter (null convertView), so rows can be reached without a
        // layout pass of the ListView.
        View row = list.getAdapter().getView(position, null, list);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    int tabCount() {
        // Each tab is one child of the tab container.
        return ((ViewGroup) find(R.id.tabsContainer)).getChildCount();
    }
}
