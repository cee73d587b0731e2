/*
 * Handles confirming a new download destination in the picker. It reads the selection, validates
 * it against the current directory, saves the new directory, then asks whether to move the old
 * content. The answer starts MoveContentTask or SkipMoveTask, and either task finishes the
 * activity.
 */
package valnonix.apps.vd.activity;

import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.errors.AppException;

final class MoveDestinationClickListener implements View.OnClickListener {

    final DownloadDestinationPickActivity activity;

    MoveDestinationClickListener(DownloadDestinationPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        try {
            List newDirectories = activity.presenter.getSelectedFiles();
            final String oldDirectory = AppSettings.getDownloadDirectory();

            new DestinationValidator(this, oldDirectory).validate(newDirectories);

            // Saved before the dialog appears, so the tasks started by either button already see
            // the new directory.
            AppSettings.setDownloadDirectory(((File) newDirectories.get(0)).getAbsolutePath());

            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(activity);
            dialog.setMessage(R.string.downloadDestinationPickMoveOldDirectoryContentSummary);
            // The old path is passed along because the setting no longer holds it.
            dialog.setPositiveButton(R.string.moveButton, new MoveOldContentListener(this, oldDirectory));
            dialog.setNegativeButton(R.string.noButton, new KeepOldContentListener(this));
            dialog.create().show();
        } catch (AppException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
