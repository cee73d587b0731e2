/*
 * The app's single main screen. It hosts three content containers (browser, files, downloads) in
 * one frame, with a left navigation drawer and a right drawer that only the browser may open.
 * onCreate builds the toolbar, containers and drawers, then picks the initial container from the
 * intent through handleIntent and switchView. Activity lifecycle calls are forwarded to the
 * current container, guarded by its state checks. Preference changes, activity results and adblock
 * error broadcasts are routed back to the containers or to launchers. On first run it also seeds
 * settings and a tutorial bookmark.
 */
package valnonix.apps.vd.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.R;
import valnonix.apps.vd.ads.InterstitialAds;
import valnonix.apps.vd.activity.result.ActivityResultListener;
import valnonix.apps.vd.activity.result.ActivityResultMarker;
import valnonix.apps.vd.adblock.util.ReceiverRegistrar;
import valnonix.apps.vd.application.LifecycleListener;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.database.DatabaseHelper;
import valnonix.apps.vd.model.Bookmark;
import valnonix.apps.vd.settings.PageProgressListener;
import valnonix.apps.vd.progress.ToolbarProgressHolder;
import valnonix.apps.vd.update.UpdateChecker;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.util.AppFeatures;
import valnonix.apps.vd.util.ActionBarHome;
import valnonix.apps.vd.viewcontainer.BrowserContainer;
import valnonix.apps.vd.viewcontainer.DownloadViewContainer;
import valnonix.apps.vd.viewcontainer.FileViewContainer;
import valnonix.apps.vd.viewcontainer.ViewContainer;

public class MasterActivity extends AppCompatActivity  implements SharedPreferences.OnSharedPreferenceChangeListener, ActivityResultMarker, LifecycleListener {

    /**
     * The container shown in contentFrame and driven by the lifecycle methods. It stays null until
     * handleIntent first calls switchView during onCreate.
     */
    private ViewContainer currentView;
    /**
     * The three containers are created once in onCreate, live for the whole activity and are each
     * destroyed in onDestroy. Package-visible so the menu actions can pass them to switchView.
     */
    BrowserContainer browserContainer;
    FileViewContainer fileContainer;
    DownloadViewContainer downloadContainer;
    private BrowserState toolbarHolder;
    private PageProgressListener progressHolder;
    private FrameLayout contentFrame;
    /**
     * Package-visible because MenuItemClickListener closes the drawer through it after an item
     * runs.
     */
    DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private NavigationView leftMenuView;
    private NavigationView rightMenuView;
    ListView leftDrawerList;
    /**
     * Kept in the same order as the adapter's rows; MenuItemClickListener indexes it by clicked
     * position. Both are replaced together in refreshMenuEntries.
     */
    List menuEntries;
    private ReceiverRegistrar errorRegistrar;

    /**
     * Maps a request code to the callback waiting for that result. Filled by
     * startActivityWithCallback and drained in onActivityResult.
     */
    private Map pendingResults = new HashMap();
    private UpdateChecker updateChecker = new UpdateChecker();
    /**
     * A single instance made at construction, so the same receiver object is registered in
     * onForeground and unregistered in onBackground.
     */
    private BroadcastReceiver adblockErrorReceiver = new AdblockErrorReceiver(this);

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to the running instance can switch the visible container through the
        // same start-view rules as at launch.
        handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getInstance().setPaused(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_activity);

        // Opens a writable database once and closes it straight away, before any container is
        // created.
        DatabaseHelper db = new DatabaseHelper();
        db.getWritableDatabase();
        db.close();
        toolbarHolder = new BrowserState(findViewById(R.id.toolbarContainer));
        setSupportActionBar(toolbarHolder.getToolbar());
        // The same progress holder is given to the browser container, which reports page loading
        // on the toolbar bar.
        progressHolder = new ToolbarProgressHolder( (ProgressBar) findViewById( R.id.toolbarProgressBar ) );

        ActionBarHome.enable( getSupportActionBar() );

        browserContainer = new BrowserContainer(this, toolbarHolder, progressHolder);
        fileContainer = new FileViewContainer(this, toolbarHolder, AppSettings.getDownloadDirectory(), true);
        downloadContainer = new DownloadViewContainer(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.menuDrawer);
        contentFrame = (FrameLayout) drawerLayout.findViewById(R.id.contentFrame);
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawerLayout, toolbarHolder.getToolbar(),
                R.string.drawerOpen, R.string.drawerClose);
        drawerLayout.addDrawerListener(drawerToggle);
        // Replaces the toggle's default navigation click so the icon goes through toggleLeftDrawer
        // and its lock checks.
        toolbarHolder.getToolbar().setNavigationOnClickListener(new DrawerToggleClickListener(this));

        leftMenuView = (NavigationView) drawerLayout.findViewById(R.id.leftMenuDrawer);
        rightMenuView = (NavigationView) drawerLayout.findViewById(R.id.rightMenuDrawer);

        menuEntries = buildMenuEntries();
        leftDrawerList = (ListView) leftMenuView.findViewById(R.id.leftDrawerList);
        leftDrawerList.setAdapter(new MainMenuAdapter(menuEntries, getLayoutInflater()));
        leftDrawerList.setOnItemClickListener(new MenuItemClickListener(this, leftMenuView));

        // Must come after the containers, toolbar, contentFrame and drawers exist, because
        // switchView uses all of them.
        handleIntent(getIntent());

        // Unregistered in onDestroy. Routes preference changes to onSharedPreferenceChanged.
        MyApplication.getInstance().getPrefs().registerOnSharedPreferenceChangeListener(this);
        if (AppSettings.isFirstRun()) {
            // The flag is cleared before the first-run work, so the drawer, limits and bookmark
            // are set up only on that one launch.
            AppSettings.markFirstRunDone();
            drawerLayout.openDrawer(leftMenuView);

            ActivityManager actManager = (ActivityManager) MyApplication.getInstance().getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // Devices with at most 1 GiB of RAM get lower limits
            if (memInfo.totalMem <= 1024 * 1024 * 1024) {
                AppSettings.setMaxConcurrentTasks(1);
                AppSettings.setMaxTabs(8);
            } else {
                AppSettings.setMaxConcurrentTasks(2);
                AppSettings.setMaxTabs(12);
            }

            // Adds a tutorial bookmark whose icon is decoded from the tutorial menu drawable.
            DaoProvider.getBookmarkDao().add(new Bookmark(
                    getResources().getString(R.string.tutorialBookmarkName),
                    "http://youtu.be/S5cR-Wy-f_A",
                    "AppTutorialVideoIcon",
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_tutorial)
            ));
        }

        // Ensures the configured download directory exists before anything writes to it.
        new File(AppSettings.getDownloadDirectory()).mkdirs();
        new AdBlocker().updateIfEnabled();
        new AdBlockController().updateIfEnabled();
        // NewVersionListener receives the result. buildMenuEntries adds the update entry only when
        // UpdateChecker reports a new version, which is why refreshMenuEntries exists.
        updateChecker.check(new NewVersionListener(this));
        InterstitialAds.restartDelay();
        // onForeground creates errorRegistrar lazily, and onBackground expects it to exist already.
        MyApplication.getInstance().registerLifecycleListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done after restore so the toggle icon matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        InterstitialAds.load();
        MyApplication.getInstance().setPaused(false);
        // Each forwarded lifecycle call checks the container's state first, so a container
        // switched away from, or already in the target state, is not started, resumed, paused or
        // stopped twice.
        if (currentView != null && currentView.isStopped()) {
            currentView.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentView != null && currentView.isStarted()) {
            currentView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentView != null && currentView.isResumed()) {
            currentView.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentView != null && currentView.isStarted()) {
            currentView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each container is destroyed if it has not been already, whether or not it was ever
        // shown.
        InterstitialAds.destroy();
        if (!browserContainer.isDestroyed()) { browserContainer.destroy(); }
        if (!fileContainer.isDestroyed()) { fileContainer.destroy(); }
        if (!downloadContainer.isDestroyed()) { downloadContainer.destroy(); }
        MyApplication.getInstance().unregisterLifecycleListener(this);
        MyApplication.getInstance().getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onForeground() {
        if (errorRegistrar == null) {
            errorRegistrar = new ReceiverRegistrar(this, adblockErrorReceiver);
        }
        errorRegistrar.register();
    }

    @Override
    public final void onBackground() {
        // errorRegistrar is null until onForeground has run at least once.
        errorRegistrar.unregister();
        // The container is cleared when the whole app goes to the background.
        if (currentView != null) {
            currentView.clear();
        }
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the left drawer and consumes the event; other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleLeftDrawer();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The options menu belongs to the current container. switchView calls
        // supportInvalidateOptionsMenu so this runs again after each switch.
        return currentView.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled before the drawer toggle so toggleLeftDrawer's lock rules apply.
        if (item.getItemId() == android.R.id.home) {
            toggleLeftDrawer();
            return true;
        }

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return currentView.handleMenuItem(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the right drawer first, then the left. Only then does the current container
        // get to handle it.
        if (drawerLayout.isDrawerOpen(rightMenuView)) {
            drawerLayout.closeDrawer(rightMenuView);
            return;
        }

        if (drawerLayout.isDrawerOpen(leftMenuView)) {
            drawerLayout.closeDrawer(leftMenuView);
            return;
        }

        if (currentView.handleBackPress()) {
            return;
        }

        // When the container does not consume back, the left drawer opens instead of leaving the
        // activity; leaving goes through the exit menu entry.
        drawerLayout.openDrawer(leftMenuView);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        currentView.onMultiWindowChanged(isInMultiWindowMode);
    }

    public final void startActivityWithCallback(Intent intent, ActivityResultListener callback) {
        // Every call uses request code 1000, so a second call before the first result arrives
        // replaces the earlier callback, and only the latest is invoked.
        pendingResults.put(1000, callback);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The entry is removed before the callback runs, so the callback may start another
        // activity with a callback. Codes with no entry are ignored, and the superclass is not
        // called.
        if (pendingResults.containsKey(requestCode)) {
            ActivityResultListener callback = (ActivityResultListener) pendingResults.get(requestCode);
            pendingResults.remove(requestCode);
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals("browserUserAgent")) {
            browserContainer.refresh();
        } else if (key.equals("downloadDirectoryRoot")) {
            fileContainer.navigateTo(AppSettings.getDownloadDirectory());
        } else if (key.equals("fileShowCurrentFilePath")) {
            fileContainer.navigateTo(AppSettings.getDownloadDirectory());
        }
    }

    public final void lockLeftDrawer() {
        // With no gravity argument the lock applies to both drawers. That state is what
        // toggleLeftDrawer treats as locked.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public final void unlockLeftDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public final void closeRightDrawer() {
        drawerLayout.closeDrawer(rightMenuView);
    }

    public final void toggleRightDrawer() {
        // The left drawer is closed first, so at most one drawer is open.
        if (drawerLayout.isDrawerOpen(leftMenuView)) {
            drawerLayout.closeDrawer(leftMenuView);
        }

        if (drawerLayout.isDrawerOpen(rightMenuView)) {
            closeRightDrawer();
        } else {
            drawerLayout.openDrawer(rightMenuView);
        }
    }

    public final void lockRightDrawer() {
        // Locks only the right drawer. switchView uses this for every container but the browser.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightMenuView);
    }

    public final void unlockRightDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightMenuView);
    }

    public void setRightDrawerView(View view) {
        // Adds without removing earlier children; call clearRightDrawer first to replace the
        // contents.
        rightMenuView.addView(view);
    }

    public final void clearRightDrawer() {
        rightMenuView.removeAllViews();
    }

    final List buildMenuEntries() {
        // Capacity 8 matches the most entries possible: five fixed ones, the optional tutorial and
        // update entries, and exit.
        List entries = new ArrayList( 8 );
        entries.add(new MainMenuEntry( R.drawable.ic_menu_browser,      R.string.initEntryBrowser,      new ShowBrowserAction(this) ) );
        entries.add(new MainMenuEntry( R.drawable.ic_menu_files,        R.string.initEntryFiles,        new ShowFilesAction(this) ) );
        entries.add(new MainMenuEntry( R.drawable.ic_menu_downloads,    R.string.initEntryDownloads,    new ShowDownloadsAction(this) ) );
        entries.add(new MainMenuEntry( R.drawable.ic_menu_app_settings, R.string.initEntryAppSettings,  new OpenSettingsAction(this) ) );
        entries.add(new MainMenuEntry( R.drawable.ic_menu_app_share,    R.string.initEntryAppShare,     new ShareAppAction(this) ) );

        // Once TutorialMenuAction disables the tutorial, later builds leave this entry out.
        if (!AppFeatures.isTutorialDisabled()) {
            entries.add(new MainMenuEntry( R.drawable.ic_menu_tutorial,     R.string.initEntryTutorial,     new TutorialMenuAction(this) ) );
        }

        if (UpdateChecker.isNewVersionAvailable()) {
            entries.add(new MainMenuEntry( R.drawable.ic_menu_new_app_version, R.string.initEntryNewAppVersion, new NewVersionMenuAction(this) ) );
        }

        // Exit is always last, whatever optional entries are present.
        entries.add(new MainMenuEntry( R.drawable.ic_menu_exit_app,     R.string.initEntryAppExit,      new ExitAppAction(this) ) );
        return entries;
    }

    final void refreshMenuEntries() {
        menuEntries = buildMenuEntries();
        // A new adapter is built from the new list so that row positions still index menuEntries
        // correctly.
        leftDrawerList.setAdapter(new MainMenuAdapter(menuEntries, getLayoutInflater()));
    }

    private void handleIntent(Intent intent) {
        // Reads the "APP_START_VIEW" extra. An unknown value or a missing extra falls back to the
        // browser.
        if ( hasStartViewParam(intent, "SHOW_BROWSER_VIEW_PARAM") ) {
            switchView( browserContainer );
        } else if ( hasStartViewParam(intent, "SHOW_FILE_VIEW_PARAM") ) {
            switchView( fileContainer );
        } else if ( hasStartViewParam(intent, "SHOW_DOWNLOAD_VIEW_PARAM") ) {
            switchView( downloadContainer );
        } else {
            switchView( browserContainer );
        }
    }

    void switchView(ViewContainer container) {
        // Switching to the container already shown does nothing, so its lifecycle state and view
        // are left alone.
        if (container == currentView) {
            return;
        }

        if (currentView != null) {
            // The old container is paused before it is stopped, the reverse of the
            // start-then-resume order below.
            if (currentView.isResumed()) {
                currentView.pause();
            }
            if (currentView.isStarted()) {
                currentView.stop();
            }
        }

        currentView = container;
        if (currentView != null) {
            // The shared toolbar is reset and the options menu rebuilt before the new container
            // initialises, so it starts from a clean toolbar.
            toolbarHolder.reset();
            supportInvalidateOptionsMenu();
            // The order is init if needed, start if stopped, then resume if started. A freshly
            // initialised container therefore reaches the resumed state in one call.
            if (currentView.needsInit()) {
                currentView.init();
            }
            if (currentView.isStopped()) {
                currentView.start();
            }
            if (currentView.isStarted()) {
                currentView.resume();
            }
        }

        // Only the browser container may use the right drawer; every other container locks it
        // closed.
        if (currentView == browserContainer) {
            unlockRightDrawer();
        } else {
            lockRightDrawer();
        }
        replaceView( currentView.getView() );
    }

    private void replaceView(View view) {
        // The frame is emptied first so it holds exactly one container view.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    final void toggleLeftDrawer() {
        // Treated as locked only when neither drawer is unlocked. After lockLeftDrawer both are
        // locked, so this returns early. With only the right drawer locked (a non-browser
        // container), the left drawer still toggles.
        boolean isScreenLocked = drawerLayout.getDrawerLockMode( leftMenuView ) !=  DrawerLayout.LOCK_MODE_UNLOCKED
                && drawerLayout.getDrawerLockMode( rightMenuView ) != DrawerLayout.LOCK_MODE_UNLOCKED;

        if (isScreenLocked) {
            return;
        }

        // When the right drawer is open, this call only closes it; the left drawer is not opened
        // in the same tap.
        if (drawerLayout.isDrawerOpen(rightMenuView)) {
            drawerLayout.closeDrawer(rightMenuView);
            return;
        }

        if (drawerLayout.isDrawerOpen(leftMenuView)) {
            drawerLayout.closeDrawer(leftMenuView);
        } else {
            drawerLayout.openDrawer(leftMenuView);
        }
    }

    private static boolean hasStartViewParam(Intent intent, String view) {
        String param = null;

        // An intent without extras never matches, so handleIntent falls through to the browser.
        if (intent.getExtras() != null) {
            param = intent.getExtras().getString("APP_START_VIEW");
        }

        return param != null && param.equals(view);
    }
}
