package valnonix.apps.vd.viewcontainer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import valnonix.apps.vd.toolbar.BrowserState;

/**
 * Test host of the Files screen until MasterActivity compiles: a Toolbar as the action bar and the
 * container driven by the activity's lifecycle, as MasterActivity does.
 */
public class FileScreen extends AppCompatActivity {
    static String root;
    FileViewContainer files;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        layout.addView(toolbar);
        setContentView(layout);
        setSupportActionBar(toolbar);
        files = new FileViewContainer(this, new BrowserState(toolbar), root, true);
        layout.addView(files.getView());
        files.init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        files.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        files.resume();
    }

    @Override
    protected void onPause() {
        files.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        files.stop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        files.handleBackPress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return files.createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return files.handleMenuItem(item);
    }

    /**
     * The device the tests stand for: media storage mounted, and a media index (the system's
     * MediaStore provider, here one that holds nothing) that takes the app's updates.
     */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    public static class MediaIndex extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }
}
