/*
 * Robolectric tests of the file screen of the main activity, opened through the start-view extra
 * on faked mounted storage. Setup fills a Download folder with two text files, a hidden file and a
 * sub folder holding inner.txt, and makes it the download folder. Tests browse, select and change
 * entries through menu clicks and dialog buttons, then read the list back through the adapter
 * under its header; each helper that acts idles the main looper so posted work has run before the
 * assertions. device() is also used by the folder picker test.
 */
package valnonix.apps.vd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.dm.DownloadMessages;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.viewcontainer.internal.files.FileListAdapter;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityFilesTest {
    private File root;
    private ActivityController<MasterActivity> controller;
    private MasterActivity host;

    @Before
    public void folder() throws Exception {
        device();
        AppSettings.markFirstRunDone();
        root = new File(Environment.getExternalStorageDirectory(), "Download");
        new File(root, "sub").mkdirs();
        write(new File(root, "b.txt"), "b");
        write(new File(root, "A.txt"), "a");
        write(new File(root, ".hidden"), "h");
        write(new File(root, "sub/inner.txt"), "i");
        AppSettings.setDownloadDirectory(root.getAbsolutePath());
    }

    @Test
    public void browsesSortedFoldersUpAndAlongThePath() {
        new File(root, "empty").mkdir();
        open();
        // The hidden entry stays out while the show-hidden preference is off.
        assertEquals(Arrays.asList("A.txt", "b.txt", "empty", "sub"), names());
        // The list header shows the absolute path of the folder shown.
        assertEquals(root.getAbsolutePath(), header().getText().toString());

        row("sub").performClick();
        assertEquals(Arrays.asList("inner.txt"), names());
        host.onBackPressed();
        // Back from sub returns to the download folder's four entries.
        assertEquals(4, names().size());

        row("empty").performClick();
        // An empty folder shows the empty message, headed by that folder's path.
        assertEquals(View.VISIBLE, host.findViewById(R.id.fileEmptyMsg).getVisibility());
        assertEquals(new File(root, "empty").getAbsolutePath(),
                ((TextView) host.findViewById(R.id.fileEmptyMsgHeader)).getText().toString());
        host.onBackPressed();

        prefs().putBoolean("fileShowHiddenFiles", true).commit();
        // The preference is read again when the activity resumes, so pausing and resuming applies
        // it and ".hidden" then sorts first.
        controller.pause().resume();
        idle();
        assertEquals(".hidden", names().get(0));

        // The action bar lists the path's parts; picking the parent opens it.
        Spinner path = (Spinner) ((ViewGroup) host.findViewById(R.id.toolbar)).getChildAt(0);
        assertEquals(root.getName(), path.getSelectedItem());
        // Selecting the part before the last opens the parent, whose listing contains the download
        // folder by name.
        path.setSelection(path.getCount() - 2);
        idle();
        assertTrue(names().contains(root.getName()));
    }

    @Test
    public void selectsCopiesCutsPastesDeletesRenamesAndCreates() throws Exception {
        // An A.txt already in sub makes the pasted copy take the name "A (1).txt".
        new File(root, "sub/A.txt").createNewFile();
        open();
        menu(R.id.copy);
        assertEquals("Nothing selected", ShadowToast.getTextOfLatestToast());

        menu(R.id.checkAll);
        // Three rows: A.txt, b.txt and sub, since .hidden is not listed.
        assertEquals(3, host.fileContainer.getSelectedFiles().size());
        menu(R.id.unCheckAll);
        assertEquals(0, host.fileContainer.getSelectedFiles().size());
        check("A.txt");
        menu(R.id.copy);
        row("sub").performClick();
        menu(R.id.paste);
        // Paste finishes after the click, so the list is polled for the new name; the source stays
        // in place.
        waitFor(() -> names().contains("A (1).txt"));
        assertTrue(new File(root, "A.txt").exists());
        host.onBackPressed();

        check("b.txt");
        menu(R.id.cut);
        row("sub").performClick();
        menu(R.id.paste);
        // The shown folder is still sub, so the cut file appears here and leaves the download
        // folder.
        waitFor(() -> names().contains("b.txt"));
        assertFalse(new File(root, "b.txt").exists());

        // Still inside sub: b.txt is deleted, then inner.txt is renamed, first onto the taken name
        // A.txt, which is refused, then to z.txt.
        check("b.txt");
        menu(R.id.delete);
        button(AlertDialog.BUTTON_POSITIVE);
        assertFalse(names().contains("b.txt"));

        check("inner.txt");
        menu(R.id.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("A.txt");
        button(AlertDialog.BUTTON_POSITIVE);
        assertEquals("An entry with this name exists already", ShadowToast.getTextOfLatestToast());
        menu(R.id.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("z.txt");
        button(AlertDialog.BUTTON_POSITIVE);

        menu(R.id.createFolder);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("new");
        button(AlertDialog.BUTTON_POSITIVE);
        // Four entries remain in sub: A.txt, A (1).txt, z.txt and the new folder.
        assertEquals(4, names().size());
        assertTrue(names().containsAll(Arrays.asList("A.txt", "new", "z.txt")));
        assertTrue(new File(root, "sub/new").isDirectory());
    }

    @Test
    public void aTappedFileOpensInAnotherApp() throws Exception {
        open();
        row("b.txt").performClick();
        // The started intent views the file as text/plain through a content URI the other app may
        // read.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying that URI through the content resolver returns the file's display name.
        try (Cursor file = host.getContentResolver().query(view.getData(), null, null, null, null)) {
            file.moveToFirst();
            assertEquals("b.txt", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    /** With native graphics, as the start command draws the screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAndVideosShowThumbnails() throws Exception {
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(root, "p.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = new File(root, "v.mp4");
        write(video, "v");
        // The retriever shadow returns the bitmap as the video's frame at time 0.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, picture);
        open();
        ImageView image = row("p.png").findViewById(R.id.fileTypeImage);
        ImageView frame = row("v.mp4").findViewById(R.id.fileTypeImage);
        // Each row ends up with a bitmap of width 96, both for the 400-pixel picture and for the
        // video frame; width() gives 0 until a bitmap is set, so the loop polls.
        waitFor(() -> width(image) == 96 && width(frame) == 96);
    }

    @Test
    public void aFinishedDownloadAppearsInTheShownFolder() throws Exception {
        open();
        try (TestServer server = new TestServer()) {
            // 4096 zero bytes, offered with ranges.
            server.serve("/clip.mp4", new byte[4096], true);
            new DownloadManager().addDownload(server.url("/clip.mp4"));
            // The download folder is the one shown, so the finished file must appear in the list
            // without any user action.
            waitFor(() -> names().contains("clip.mp4"));
        }
    }

    @Test
    public void storageBannerShowsOnlyWhileUnmounted() {
        open();
        View banner = host.findViewById(R.id.messageContainer);
        assertEquals(View.GONE, banner.getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // The banner follows the storage state, which is read again on resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void pauseResumePauseKeepsTheScreenWorking() throws Exception {
        open();
        controller.pause().resume().pause().resume();
        write(new File(root, "late.bin"), "l");
        // After the repeated pause and resume, the finished-download broadcast still refreshes the
        // list and shows the file written meanwhile.
        host.sendBroadcast(new Intent(DownloadMessages.DOWNLOAD_FINISHED_IND));
        idle();
        assertTrue(names().contains("late.bin"));
        controller.pause().stop().destroy();
    }

    private void open() {
        Intent files = new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class);
        // The start-view extra opens the file screen instead of the browser.
        controller = Robolectric.buildActivity(MasterActivity.class, files.putExtra("APP_START_VIEW", "SHOW_FILE_VIEW_PARAM")).setup();
        host = controller.get();
        idle();
    }

    private List<String> names() {
        ListAdapter list = ((ListView) host.findViewById(R.id.fileList)).getAdapter();
        // The list carries a header row, so its adapter wraps the file adapter; reading the
        // wrapped one gives only the entry names.
        FileListAdapter adapter = (FileListAdapter) ((HeaderViewListAdapter) list).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private TextView header() {
        ListView list = host.findViewById(R.id.fileList);
        // Position 0 of the list is the header.
        return (TextView) list.getAdapter().getView(0, null, list);
    }

    private View row(String name) {
        ListView list = host.findViewById(R.id.fileList);
        // Adding the header count turns an entry index into a list position; each call builds a
        // new row view.
        return list.getAdapter().getView(names().indexOf(name) + list.getHeaderViewsCount(), null, list);
    }

    private void check(String name) {
        ((CheckBox) row(name).findViewById(R.id.fileMarkCheckBox)).setChecked(true);
    }

    private void menu(int id) {
        // Clicks through the activity's options menu, then runs the work this posts.
        shadowOf(host).clickMenuItem(id);
        idle();
    }

    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static int width(ImageView view) {
        // 0 when the image holds no bitmap drawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static android.content.SharedPreferences.Editor prefs() {
        // Returns an editor; the caller must commit for the change to be stored.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds, running the main looper each round,
        // and fails if the condition never holds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * The device the tests stand for: media storage mounted, and a media index (the system's
     * MediaStore provider, here one that holds nothing) that takes the app's updates.
     */
    static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    /**
     * Media provider that accepts every call and changes nothing: queries give no cursor, inserts
     * no URI, and updates and deletes report zero rows.
     */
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
