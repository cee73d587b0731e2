/*
 * Moves the contents of the previous download directory into the new one. The destination is read
 * from AppSettings at construction, after MoveDestinationClickListener has saved the new
 * directory. doWork lists the old folder's files, moves them with progress going through
 * MoveProgressListener to reportProgress, removes the old folder, and then updates the file index
 * for both paths.
 */
package valnonix.apps.vd.activity;

import java.io.File;

import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.files.transfer.DefaultFileMover;
import valnonix.apps.vd.files.transfer.FileMover;
import valnonix.apps.vd.util.FileIndex;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.strings.MessageProviderHolder;

final class MoveContentTask extends FileOperationTask {

    final MoveDestinationClickListener outer;

    private String sourcePath;

    private String destinationDir;

    public MoveContentTask(MoveDestinationClickListener outer, String path) {
        super(outer);

        this.outer = outer;
        this.sourcePath = path;
        // Captured when the task is built, so a later settings change does not redirect a move
        // that is already queued.
        this.destinationDir = AppSettings.getDownloadDirectory();
    }

    @Override
    protected final void doWork() {
        FileMover mover = new DefaultFileMover( MessageProviderHolder.getProvider() );
        File sourceDir = new File(sourcePath);
        // Files are listed relative to the old folder's parent, so the mover can recreate paths
        // below the destination.
        mover.addMoveFiles(FileUtils.listFiles( sourceDir, FileUtils.getParent( sourceDir ) ) );
        mover.execute( new File(destinationDir), new MoveProgressListener(this) );

        // File.delete removes a directory only when it is empty, so leftovers keep the old folder
        // in place; the result is not checked.
        new File( sourcePath ).delete();

        FileIndex fileInvalidator  = new FileIndex( outer.activity.getContentResolver() );
        // The destination is refreshed and the old path invalidated in the index, so both
        // locations show up to date.
        FileIndex.refresh( destinationDir );
        fileInvalidator.invalidate( sourcePath );
    }

    final void reportProgress(File file) {
        // Called on the worker thread. AsyncTask delivers the one-element array to
        // onProgressUpdate on the UI thread.
        publishProgress( new File[]{file} );
    }
}
