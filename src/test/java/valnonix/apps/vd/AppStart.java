/*
 * Drives one app launch under Robolectric and reports the result. It points the miner filter
 * download at a local TestServer, stores the optional update check URL before the activity starts,
 * launches MasterActivity from a launcher intent and optionally sends a shared link to
 * ExternalDownloadActivity. It then drains the main looper, waits for the update check, prints the
 * current screen and left drawer entries, and copies the window's pixels into a PNG.
 */
package valnonix.apps.vd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.PixelCopy;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import valnonix.apps.vd.activity.ExternalDownloadActivity;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.adblock.filter.MinerFilterUpdater;
import valnonix.apps.vd.prefs.Prefs;

/**
 * The start command (README), not a test: lets Robolectric create MyApplication and MasterActivity
 * as Android would, with the optional APP_START_VIEW extra, a shared URL or an update check URL
 * (system properties APP_START_VIEW, SHARED_URL and UPDATE_CHECK_URL), prints what the screen shows
 * and saves the window as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The miner list the app fetches at start comes from a local server (network: 127.0.0.1 only).
        TestServer server = new TestServer().serve("/nocoin.txt", "[Adblock Plus 2.0]\n||coin.example^\n");
        // Replaced before the activity is built, since the app fetches the list during start; a
        // renamed field makes getDeclaredField throw.
        Field minerList = MinerFilterUpdater.class.getDeclaredField("MINER_LIST_URL");
        minerList.setAccessible(true);
        minerList.set(null, server.url("/nocoin.txt"));
        String updateCheckUrl = System.getProperty("UPDATE_CHECK_URL");
        if (updateCheckUrl != null) {
            // commit writes synchronously, so the value is in Prefs before MasterActivity is
            // built.
            Prefs.get().edit().putString("updateCheckUrl", updateCheckUrl).commit();
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("APP_START_VIEW") != null) {
            intent.putExtra("APP_START_VIEW", System.getProperty("APP_START_VIEW"));
        }
        // setup takes the activity through create, start and resume, so the start screen is shown
        // when it returns.
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
        if (System.getProperty("SHARED_URL") != null) {
            Robolectric.buildActivity(ExternalDownloadActivity.class, new Intent(Intent.ACTION_SEND)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("SHARED_URL"))).setup();
        }
        // Runs the tasks posted to the main looper, so posted dialogs and screen changes happen
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 50 rounds of 100 ms, about 5 seconds, for the update check to store
        // latestAppVersionName, idling the looper each round so its result can arrive; without an
        // update URL the loop does not run.
        for (int i = 0; updateCheckUrl != null && i < 50 && !Prefs.get().contains("latestAppVersionName"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (updateCheckUrl != null) {
            System.out.println("served version " + Prefs.get().getString("latestAppVersionName", null)
                    + ", new-version dialog shown: " + (ShadowDialog.getLatestDialog() != null));
        }
        if (System.getProperty("SHARED_URL") != null) {
            System.out.println("shared link, add-download dialog shown: " + ShadowDialog.getLatestDialog().isShowing());
        }

        // currentView is private in MasterActivity, so it is read by reflection; its class name
        // names the screen shown.
        Field current = MasterActivity.class.getDeclaredField("currentView");
        current.setAccessible(true);
        System.out.println("title: " + activity.getTitle());
        System.out.println("screen: " + current.get(activity).getClass().getSimpleName());
        DrawerLayout drawer = activity.findViewById(R.id.menuDrawer);
        System.out.println("left drawer open: " + drawer.isDrawerOpen(activity.findViewById(R.id.leftMenuDrawer)));
        ListView list = activity.findViewById(R.id.leftDrawerList);
        ListAdapter entries = list.getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Each entry's view is built through the adapter and cast to TextView, so the drawer
            // rows must be plain text views.
            System.out.println("  menu: " + ((TextView) entries.getView(i, null, list)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // Sized from the decor view, so the image covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // A one-element array lets the lambda store the result; -1 means the callback never ran.
        int[] copied = {-1};
        // The callback is delivered on the main looper, so the idle below runs it before the
        // bitmap is written and the result printed.
        PixelCopy.request(activity.getWindow(), bitmap, result -> copied[0] = result, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.close();
        // The PNG is written even when the copy failed, so this line tells whether the image holds
        // the window.
        System.out.println("window (" + (copied[0] == PixelCopy.SUCCESS ? "copied" : "copy failed") + "): " + png.getAbsolutePath());
    }
}
