/*
 * Positive answer to the move dialog. It moves the old directory's content unless the download
 * directory now equals that old path, in which case it runs SkipMoveTask. Either task runs on the
 * CPU executor.
 */
package valnonix.apps.vd.activity;

import android.content.DialogInterface;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.settings.AppSettings;

final class MoveOldContentListener implements DialogInterface.OnClickListener {

    final MoveDestinationClickListener outer;

    final String path;

    MoveOldContentListener(MoveDestinationClickListener outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        FileOperationTask task;

        // The comparison is on path strings. For example, if the same folder was picked, its
        // absolute path equals the saved old path and nothing is moved.
        if (AppSettings.getDownloadDirectory().equals(path)) {
            task = new SkipMoveTask(outer);
        } else {
            task = new MoveContentTask(outer, path);
        }

        task.executeOnExecutor( ThreadPools.cpuExecutor );
    }
}
