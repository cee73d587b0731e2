/*
 * Robolectric tests of the screen that picks a new download folder and moves the old one's content
 * there. Setup fakes mounted storage with an "old" folder holding a.txt and sub/b.txt, an empty
 * "target" folder and a plain file, and makes "old" the download folder before starting the
 * picker. The first test walks the refusals in order (nothing, two entries, a file, a folder
 * inside the old one) before a confirmed move; the second declines the move and checks that the
 * folder setting still changes while the files stay.
 */
package valnonix.apps.vd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class DownloadDestinationPickActivityTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private final File old = new File(storage, "old");
    private final File target = new File(storage, "target");
    private DownloadDestinationPickActivity picker;

    @Before
    public void folders() throws Exception {
        // Mounted storage and a media provider must exist before the folders are written.
        MasterActivityFilesTest.device();
        new File(old, "sub").mkdirs();
        target.mkdirs();
        Files.write(new File(old, "a.txt").toPath(), new byte[]{1});
        Files.write(new File(old, "sub/b.txt").toPath(), new byte[]{2});
        Files.write(new File(storage, "plain.txt").toPath(), new byte[]{3});
        AppSettings.setDownloadDirectory(old.getAbsolutePath());
        picker = Robolectric.buildActivity(DownloadDestinationPickActivity.class).setup().get();
    }

    @Test
    public void wrongChoicesAreRefusedThenMoveMovesTheOldContent() throws Exception {
        move();
        assertEquals("Select a folder", ShadowToast.getTextOfLatestToast());
        check("old");
        check("target");
        move();
        assertEquals("Select only one folder", ShadowToast.getTextOfLatestToast());
        picker.presenter.handleMenuItem(item(R.id.unCheckAll));
        check("plain.txt");
        move();
        assertEquals("The selection is not a folder", ShadowToast.getTextOfLatestToast());
        picker.presenter.handleMenuItem(item(R.id.unCheckAll));
        // Opening "old" makes its "sub" folder a row; back then returns to the storage root for
        // the real choice.
        row("old").performClick();
        check("sub");
        move();
        assertEquals("The folder lies inside the old download folder", ShadowToast.getTextOfLatestToast());
        picker.onBackPressed();

        check("target");
        move();
        // Yes moves the content: the progress views show and the old folder is gone afterwards.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.progressContainer).getVisibility());
        assertTrue(((TextView) picker.findViewById(R.id.processedFileText)).getText().length() > 0);
        assertEquals(target.getAbsolutePath(), AppSettings.getDownloadDirectory());
        assertTrue(new File(target, "a.txt").exists());
        assertTrue(new File(target, "sub/b.txt").exists());
        assertFalse(old.exists());
    }

    @Test
    public void noKeepsTheOldContent() throws Exception {
        check("target");
        move();
        // No still switches the setting, only without moving the files.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(target.getAbsolutePath(), AppSettings.getDownloadDirectory());
        assertTrue(new File(old, "a.txt").exists());
    }

    private void move() {
        picker.findViewById(R.id.pickMoveButton).performClick();
    }

    private void answer(int which) throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Polls up to 500 times at 10 ms, about five seconds, running the main looper's queued
        // work each round, then fails if the picker has not finished.
        for (int i = 0; i < 500 && !picker.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(picker.isFinishing());
    }

    private android.view.MenuItem item(int id) {
        // A bare item carrying only the id is enough for the presenter's menu handling.
        return new org.robolectric.fakes.RoboMenuItem(id);
    }

    /**
     * Builds a fresh row view from the adapter for the entry whose item equals the name; an
     * unknown name fails the test with that name.
     */
    private View row(String name) {
        ListView list = picker.findViewById(R.id.fileList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(name);
    }

    private void check(String name) {
        ((CheckBox) row(name).findViewById(R.id.fileMarkCheckBox)).setChecked(true);
    }
}
