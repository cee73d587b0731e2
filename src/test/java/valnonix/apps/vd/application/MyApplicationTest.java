/*
 * Two checks on the application: its visible state follows whether any activity is started, and
 * AppSettings, Prefs and UserAgentProvider all read the default SharedPreferences. The second test
 * writes through one side and reads through another, so a key or store mismatch fails it.
 */
package valnonix.apps.vd.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valnonix.apps.vd.http.UserAgentProvider;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.util.AppStateNotifier;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void visibilityFollowsStartedActivities() {
        MyApplication app = MyApplication.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // With the second activity still started, the app stays visible. It becomes hidden only
        // when both have stopped, and AppStateNotifier reports the same. Starting one activity
        // again makes it visible.
        first.pause().stop();
        assertTrue(app.isVisible());
        second.pause().stop();
        assertFalse(app.isVisible());
        assertFalse(AppStateNotifier.isAppVisible());
        second.start();
        assertTrue(app.isVisible());
        assertTrue(AppStateNotifier.isAppVisible());
    }

    @Test
    public void settingsLiveInTheDefaultSharedPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        AppSettings.setDownloadDirectory("/sdcard/vd");
        AppSettings.setMaxConcurrentTasks(3);
        assertEquals("/sdcard/vd", prefs.getString("downloadDirectoryRoot", null));
        assertEquals(3, AppSettings.getMaxConcurrentTasks());

        // Values written straight into the default preferences must be seen by Prefs, AppSettings
        // and UserAgentProvider without going through AppSettings setters.
        prefs.edit().putBoolean("adBlockEnable", true).putString("browserUserAgent", "Agent/1").commit();
        assertTrue(Prefs.getBoolean("adBlockEnable", false));
        assertFalse(AppSettings.useDefaultUserAgent());
        assertEquals("Agent/1", UserAgentProvider.getUserAgent());
    }
}
