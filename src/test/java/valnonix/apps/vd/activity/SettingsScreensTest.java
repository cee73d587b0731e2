/*
 * Robolectric tests that open each settings screen from MasterActivity and check where its changes
 * land: AppSettings getters, the ad-block engine, the subscription and whitelist DAOs, dialogs,
 * toasts and broadcasts. setUp clears the static singletons, serves two small filter lists from a
 * local TestServer, points the miner URL and the first stored subscription at them, and only then
 * builds MasterActivity. Screens are reached through next(), which rebuilds the target activity
 * from the intent its caller actually sent. The pref, click and check helpers work on the
 * PreferenceFragment in settingsContentFrame. idle runs the main looper and await polls background
 * work, so most assertions follow one of them.
 */
package valnonix.apps.vd.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.adblock.filter.MinerFilterUpdater;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.browser.adblock.manager.AdBlockFilterManager;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static final String PAGE = "http://news.example/article.html";
    private TestServer server;
    private MasterActivity master;

    /**
     * The steps run in a fixed order: singletons are cleared before any DaoProvider call, and the
     * served URLs and home page are stored before MasterActivity is built, so the activity starts
     * with them already in place.
     */
    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test in Robolectric's class loader.
        for (Object[] field : new Object[][]{{DatabaseHelper.class, "instance"}, {DatabaseHelper.class, "database"},
                {DaoProvider.class, "adblockSubscriptionDao"}, {DaoProvider.class, "adblockWhitelistDao"},
                {AdBlockFilterManager.class, "instance"}}) {
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        server = new TestServer();
        // The field is set by reflection so that any miner-list download in these tests goes to
        // the local server.
        Field minerList = MinerFilterUpdater.class.getDeclaredField("MINER_LIST_URL");
        minerList.setAccessible(true);
        minerList.set(null, server.serve("/nocoin.txt", "[Adblock Plus 2.0]\n||coin.example^\n").url("/nocoin.txt"));
        String easyList = server.serve("/easylist.txt", "[Adblock Plus 2.0]\n||ads.example^\n").url("/easylist.txt");
        // Only the first subscription row is re-pointed, so this needs at least one subscription
        // to exist in the database. The filters test expects that row to be named "EasyList".
        DaoProvider.getAdblockSubscriptionDao().setUrl(DaoProvider.getAdblockSubscriptionDao().getAll().get(0), easyList);
        // The home page is PAGE, so the browser's page is on news.example, which the whitelist
        // screen later offers as its default host.
        Prefs.get().edit().putString("browserHomePage", PAGE).commit();
        master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * idleFor runs main-looper tasks due within the next second, including delayed posts, not only
     * those already due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Polls up to 150 times, sleeping 100 ms each time (about 15 s in all). The main looper is
     * idled on every pass so results posted back from background threads can run. The final
     * assertTrue fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Builds the activity that from started last, as Android would. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so the next call sees the next
        // started activity. The class-name check fails the test at once if the action opened a
        // different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built with the caller's own intent, so any extras it carries reach the
        // new screen as they would on a device.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /**
     * The cast needs the activity to host a PreferenceFragment in settingsContentFrame.
     * findPreference returns null for an unknown key, and callers then fail when they use the
     * result.
     */
    private static Preference pref(Activity activity, String key) {
        return ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settingsContentFrame)).findPreference(key);
    }

    private static void click(Activity activity, String key) {
        Preference preference = pref(activity, key);
        // Calls the preference's click listener directly instead of going through the list view. A
        // preference with no listener throws here.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        idle();
    }

    private Activity adBlockSettings() {
        Toolbar toolbar = master.findViewById(R.id.toolbar);
        master.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.adBlock));
        return next(master, valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity.class).get();
    }

    /**
     * setChecked runs the same change path as a tap. The looper is then idled so that dialogs or
     * toasts posted by listeners exist before the caller asserts.
     */
    private static void check(Activity activity, String key, boolean on) {
        ((TwoStatePreference) pref(activity, key)).setChecked(on);
        idle();
    }

    /**
     * Returns null when the adapter holds no row at that position, which lets a test check that a
     * list became empty. With a null convertView, getView builds a fresh row each time, so clicks
     * on it reach that row's listeners.
     */
    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        return view.getAdapter().getCount() > position ? view.getAdapter().getView(position, null, view) : null;
    }

    @Test
    public void appSettingsAreStoredWhereTheAppReadsThem() {
        // "App settings", the fourth entry of the menu.
        master.leftDrawerList.performItemClick(null, 3, 3);
        // Performing a click on drawer position 3 must start AppSettingsActivity, or next() fails.
        Activity settings = next(master, valnonix.apps.vd.activity.settings.AppSettingsActivity.class).get();
        ((EditTextPreference) pref(settings, "browserHomePage")).setText("http://home.example/");
        ((EditTextPreference) pref(settings, "browserUserAgent")).setText("Agent/2");
        ((ListPreference) pref(settings, "browserHistoryMaxSize")).setValue("500");
        ((ListPreference) pref(settings, "browserGeolocationPolicy")).setValue("DENY");
        // These switches are set to off and the next set to on. Each value is then read back
        // through AppSettings, so a preference key that does not match what AppSettings reads
        // fails the test.
        for (String key : new String[]{"browserSuggestionsEnabled", "browserHistoryEnabled", "downloadAskBeforeDownload",
                "fileConfirmDelete", "fileShowCurrentFilePath"}) {
            check(settings, key, false);
        }
        for (String key : new String[]{"browserClearDataOnExit", "downloadOnlyOnWifi", "fileShowHiddenFiles"}) {
            check(settings, key, true);
        }
        assertEquals("http://home.example/", AppSettings.getHomePage());
        // A custom agent text must make useDefaultUserAgent return false as well as being returned
        // by getCustomUserAgent.
        assertFalse(AppSettings.useDefaultUserAgent());
        assertEquals("Agent/2", AppSettings.getCustomUserAgent());
        assertEquals(500, AppSettings.getHistoryMaxSize());
        assertEquals(AppSettings.GeolocationPolicy.DENY, AppSettings.getGeolocationPolicy());
        assertFalse(AppSettings.isSuggestionsEnabled() || AppSettings.isHistoryEnabled() || AppSettings.askBeforeDownload()
                || AppSettings.isConfirmDelete() || AppSettings.showFolderPathHeader());
        assertTrue(AppSettings.isClearDataOnExit() && AppSettings.isDownloadOnlyOnWifi() && AppSettings.isShowHiddenFiles());

        // The download-directory row shows the stored directory as its summary, and tapping it
        // opens the destination picker instead of editing text in place.
        assertEquals(AppSettings.getDownloadDirectory(), pref(settings, "downloadDirectoryRoot").getSummary());
        click(settings, "downloadDirectoryRoot");
        assertEquals(DownloadDestinationPickActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adBlockSwitchesLoadTheListsAndWarnOnceAndUpdateNowNeedsAConnection() throws Exception {
        // a first visit, closed: its screen no longer listens to the switches
        Toolbar toolbar = master.findViewById(R.id.toolbar);
        master.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.adBlock));
        // The first screen is destroyed before a second one is opened. Any warning dialog counted
        // below must therefore come from the live screen, not a leftover listener.
        next(master, valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity.class).pause().stop().destroy();
        Activity settings = adBlockSettings();
        check(settings, "adBlockEnable", true);
        // Enabling ad blocking loads the served list in the background. Polling until ads.example
        // is blocked shows that the switch reached the engine.
        await(() -> new AdBlocker().matchesRule("http://ads.example/a.js", PAGE));

        // The dialog count is taken first, so the next assertion proves that switching miner
        // blocking off showed exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        check(settings, "minerBlockEnable", false);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the warning is confirmed, switching off a second time must not show another one.
        // The latest dialog therefore stays the same object.
        idle();
        check(settings, "minerBlockEnable", true);
        check(settings, "minerBlockEnable", false);
        assertSame(warning, ShadowDialog.getLatestDialog());

        click(settings, "adBlockFilterListUpdate");
        // With a connection, the manual update shows the scheduled toast. After the active network
        // is cleared, the same click shows the no-connection toast instead.
        assertEquals(settings.getString(R.string.adBlockFilterListManualUpdateScheduledUpdateMsg), ShadowToast.getTextOfLatestToast());
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(settings, "adBlockFilterListUpdate");
        assertEquals(settings.getString(R.string.adBlockFilterListManualUpdateNoConnectionMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filterListsShowAttributionAndRemovedOnesLeaveTheEngineOnExit() throws Exception {
        Activity settings = adBlockSettings();
        click(settings, "adBlockFilterListManage");
        ActivityController<?> filters = next(settings, valnonix.apps.vd.activity.adblock.AdBlockSettingsForFiltersActivity.class);
        // Row 0 must be EasyList with a non-empty attribution line.
        View easyList = row(filters.get(), R.id.activeFilterList, 0);
        assertEquals("EasyList", ((TextView) easyList.findViewById(R.id.filterName)).getText().toString());
        assertTrue(((TextView) easyList.findViewById(R.id.filterAttribution)).getText().length() > 0);

        easyList.findViewById(R.id.removeButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(row(filters.get(), R.id.activeFilterList, 0));
        // The database row is still present while the screen is active. It goes only after the
        // filters screen is paused and stopped, and await allows for that happening in the
        // background.
        assertFalse(DaoProvider.getAdblockSubscriptionDao().getAll().isEmpty());
        filters.pause().stop();
        await(() -> DaoProvider.getAdblockSubscriptionDao().getAll().isEmpty());
    }

    @Test
    public void whiteListOffersThePageHostAddsNormalisedHostsAndRefreshesChangedOnes() {
        Activity settings = adBlockSettings();
        click(settings, "adBlockWhiteList");
        ActivityController<?> whiteList = next(settings, valnonix.apps.vd.activity.adblock.AdBlockSettingsForWhiteListActivity.class);
        TextView host = whiteList.get().findViewById(R.id.hostnameEdit);
        // The host field starts with the host of the browser's page, taken from PAGE.
        assertEquals("news.example", host.getText().toString());
        // This input is stored as "example.com" (looked up below): the scheme, the www prefix, the
        // port and the path are dropped and the case is lowered. "localhost" is rejected with a
        // toast, so only two hosts are stored.
        host.setText("HTTP://www.Example.com:8080/path");
        whiteList.get().findViewById(R.id.addButton).performClick();
        host.setText("localhost");
        whiteList.get().findViewById(R.id.addButton).performClick();
        assertEquals(whiteList.get().getString(R.string.adBlockWhiteInvalidHostNameMessage), ShadowToast.getTextOfLatestToast());
        host.setText("b.org");
        whiteList.get().findViewById(R.id.addButton).performClick();
        assertEquals(2, DaoProvider.getAdblockWhitelistDao().getHostnames().size());

        // indexOf finds the row for example.com, because the DAO list order is not fixed here.
        row(whiteList.get(), R.id.hostList, DaoProvider.getAdblockWhitelistDao().getHostnames().indexOf("example.com"))
                .findViewById(R.id.removeButton).performClick();
        assertEquals("[b.org]", DaoProvider.getAdblockWhitelistDao().getHostnames().toString());
        // The host list is checked again after stop. A broadcast of the refresh action must then
        // carry b.org as its host extra.
        whiteList.pause().stop();
        idle();
        assertEquals("[b.org]", DaoProvider.getAdblockWhitelistDao().getHostnames().toString());
        Intent refresh = shadowOf(MyApplication.getInstance()).getBroadcastIntents().stream()
                .filter(i -> "webBrowserRefreshPageCommand".equals(i.getAction())).findFirst().get();
        assertEquals("b.org", refresh.getStringExtra("webBrowserRefreshPageCommandHostNameParam"));
    }

    @Test
    public void aListThatFailsToParseOpensTheErrorDialogNamingIt() throws Exception {
        // Ad blocking is switched on before the broken list is added, so that parsing runs.
        Prefs.get().edit().putBoolean("adBlockEnable", true).commit();
        AdBlocker.addSubscription("Broken", server.serve("/broken.txt", "<html>not a list</html>").url("/broken.txt"));
        // peekNextStartedActivity leaves the intent in the queue for next() to read.
        await(() -> shadowOf(master).peekNextStartedActivity() != null);
        Activity error = next(master, valnonix.apps.vd.activity.adblock.AdBlockErrorActivity.class).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog on the error screen names the list that failed. Confirming it finishes the
        // error activity.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Broken"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(error.isFinishing());
    }
}
