/*
 * Robolectric tests of the activity that receives links from other apps. A shared text link opens
 * the add-download dialog with the URL and a file name taken from the link's last path part;
 * cancelling finishes the activity, while confirming starts a download into the download folder
 * without opening another screen. A bare VIEW intent finishes at once, but one carrying a URI
 * stays open.
 */
package valnonix.apps.vd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.dm.DownloadManagerTest;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ExternalDownloadActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sharedLinkOpensTheAddDialogWithItsFileNameAndEndsWithIt() throws Exception {
        // The text body is served without ranges, and the server closes when the try block ends.
        try (TestServer server = new TestServer().serve("/media/clip.mp4", "video")) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, server.url("/media/clip.mp4"));
            ExternalDownloadActivity activity = Robolectric.buildActivity(ExternalDownloadActivity.class, send).setup().get();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("clip.mp4", ((EditText) dialog.findViewById(R.id.filename)).getText().toString());
            assertEquals(server.url("/media/clip.mp4"), ((EditText) dialog.findViewById(R.id.url)).getText().toString());
            assertFalse(activity.isFinishing());

            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper lets the dismissal's posted work run before the finish is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void sharedLinkIsDownloadedFromTheDialog() throws Exception {
        byte[] bytes = "holiday photos".getBytes();
        try (TestServer server = new TestServer().serve("/holiday.zip", bytes, false)) {
            // The download folder is the temporary folder, so the finished file can be read back
            // by name.
            AppSettings.setDownloadDirectory(folder.getRoot().getPath());
            DownloadManagerTest.newProcess();
            String url = server.url("/holiday.zip");
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            ExternalDownloadActivity activity = Robolectric.buildActivity(ExternalDownloadActivity.class, send).setup().get();

            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // No other activity was started after the dialog was confirmed.
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Waits until the download for this URL reaches the completed status before reading
            // the file.
            DownloadManagerTest.waitForStatus(url, DownloadItem.STATUS_COMPLETED);
            assertArrayEquals(bytes, Files.readAllBytes(new File(folder.getRoot(), "holiday.zip").toPath()));
            // Exactly one request, of any method, reached the server for the whole download.
            assertEquals(1, server.hits("/holiday.zip"));
        } finally {
            // Runs whether or not the assertions pass.
            DownloadManagerTest.forgetAll();
        }
    }

    @Test
    public void intentWithoutLinkFinishesAtOnce() {
        Intent view = new Intent(Intent.ACTION_VIEW);
        // A VIEW intent with no data carries no link, so the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(ExternalDownloadActivity.class, view).setup().get().isFinishing());
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a.zip"));
        assertFalse(Robolectric.buildActivity(ExternalDownloadActivity.class, opened).setup().get().isFinishing());
    }
}
