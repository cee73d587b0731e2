/*
 * Moves a file or directory to a target path. It runs the usual checks plus a writable source
 * folder, then clears the target. When FileSystemUtils reports one file system it renames;
 * otherwise it copies with FileCopier and then deletes the source. The caller's listener is
 * wrapped so that either path reports through onFileDone.
 */
package valnonix.apps.vd.files;

import java.io.File;

import valnonix.apps.vd.files.listener.ListenerAdapter;
import valnonix.apps.vd.files.listener.TransferListener;
import valnonix.apps.vd.files.messages.MessageProvider;
import valnonix.apps.vd.utils.FileSystemUtils;

public final class FileMover extends BaseFileOperation {

    private File source;
    private File target;
    private boolean overwrite;
    private TransferListener listener;
    private MessageProvider messages;

    public FileMover(File source, File target, boolean overwrite, MessageProvider messages) {
        this(source, target, overwrite, new ListenerAdapter(), messages);
    }

    public FileMover(File source, File target, boolean overwrite, TransferListener listener, MessageProvider messages) {
        super(messages);
        this.source = source;
        this.target = target;
        this.overwrite = overwrite;
        // The wrapper turns the copy path's onFileReady calls into onFileDone as well.
        this.listener = new DelegatingTransferListener(listener);
        this.messages = messages;
    }

    public final void move() {
        // Same absolute path means nothing to move, and returning avoids deleting the source as an
        // existing target.
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return;
        }
        requireExists(source);
        requireWritableSource(source);
        requireWritableTarget(target);
        removeExistingTarget(target, overwrite);
        if (FileSystemUtils.isSameFileSystem(source, target)) {
            // Reported before the rename; a failed rename throws, so no move is reported as done.
            this.listener.onFileDone(source, target);
            if (!source.renameTo(target)) {
                throw new FileOperationException(this.messages.getUnknownFileErrorMsg());
            }
        } else {
            // overwrite is false because removeExistingTarget above has already cleared the
            // target.
            FileCopier copier = new FileCopier(source, target, false, this.listener, this.messages);
            copier.copy();
            // Reached only if the copy did not throw, so a failed copy leaves the source in place.
            FileDeleter deleter = new FileDeleter(source);
            deleter.delete();
        }
    }

}
