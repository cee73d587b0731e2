/*
 * Negative answer to the "move old content?" dialog. It leaves files where they are and runs
 * SkipMoveTask, which still creates the new download directory, shows the progress panel and
 * finishes the picker.
 */
package valnonix.apps.vd.activity;

import android.content.DialogInterface;

import valnonix.apps.vd.application.ThreadPools;

final class KeepOldContentListener implements DialogInterface.OnClickListener {

    final MoveDestinationClickListener outer;

    KeepOldContentListener(MoveDestinationClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Runs on the shared CPU executor rather than AsyncTask's default serial one.
        new SkipMoveTask(outer)
                .executeOnExecutor( ThreadPools.cpuExecutor );
    }
}
