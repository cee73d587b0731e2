/*
 * Feeds move progress from the file mover into MoveContentTask, so the picker shows the name of
 * the file being moved. Other mover events keep ListenerAdapter's behaviour.
 */
package valnonix.apps.vd.activity;

import java.io.File;

import valnonix.apps.vd.files.listener.ListenerAdapter;

final class MoveProgressListener extends ListenerAdapter {

    final MoveContentTask task;

    MoveProgressListener(MoveContentTask task) {
        this.task = task;
    }

    @Override
    public final void onFileReady(File in, File out) {
        // Both start and completion report the source file, so each name is shown when its move
        // begins and again when it ends.
        task.reportProgress( in );
    }

    @Override
    public final void onFileDone(File in, File out) {
        task.reportProgress( in );
    }
}
