/*
 * Copies a file or a whole directory tree to a target path through NIO channels. copy checks that
 * the source exists and that the target's folder is writable. It then removes or rejects an
 * existing target according to overwrite, and recurses through directories, creating missing
 * folders and copying each file. The listener hears onFileReady for each file, and any failure
 * becomes a FileOperationException with the generic message.
 */
package valnonix.apps.vd.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import valnonix.apps.vd.files.listener.TransferListener;
import valnonix.apps.vd.files.messages.MessageProvider;

public final class FileCopier extends BaseFileOperation {

    private File source;
    private File target;
    private boolean overwrite;
    private TransferListener listener;
    private MessageProvider messages;

    public FileCopier(File source, File target, boolean overwrite,
                      TransferListener listener, MessageProvider messages) {
        super(messages);
        this.source = source;
        this.target = target;
        this.overwrite = overwrite;
        this.listener = listener;
        this.messages = messages;
    }

    public final void copy() {
        // With the same absolute path there is nothing to copy. Returning here keeps
        // removeExistingTarget from deleting the source when overwrite is set.
        if (this.source.getAbsolutePath().equals(this.target.getAbsolutePath())) {
            return;
        }
        requireExists(this.source);
        requireWritableTarget(this.target);
        // This runs after the checks, so a failed check never deletes an existing target.
        removeExistingTarget(this.target, this.overwrite);
        if (this.source.isDirectory()) {
            copyTree(this.source, this.target);
        } else {
            copyFile(this.source, this.target);
        }
    }

    private void copyTree(File sourceFile, File destinationFile) {
        if (sourceFile.isDirectory()) {
            if (!destinationFile.exists()) {
                // mkdir creates only one level, which is enough here because the walk goes
                // top-down and creates each parent before its children.
                destinationFile.mkdir();
            }
            String[] files = sourceFile.list();
            int i = 0;
            while ( i < files.length ) {
                // Each child name is joined to both the source and the destination directory,
                // which keeps the tree's shape.
                File src = new File(sourceFile, files[i]);
                File dst = new File(destinationFile, files[i]);
                copyTree(src, dst);
                i++;
            }
        } else {
            copyFile(sourceFile, destinationFile);
        }
    }

    private void copyFile(File sourceFile, File destinationFile) {
        try {
            if (!destinationFile.exists()) {
                // An existing destination file is opened by FileOutputStream without append, so
                // its old contents are replaced.
                destinationFile.createNewFile();
            }
            FileChannel source = null;
            FileChannel dest = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                dest = new FileOutputStream(destinationFile).getChannel();
                this.listener.onFileReady(sourceFile, destinationFile);
                // Copies source.size() bytes into the destination, starting at position 0.
                dest.transferFrom(source, 0, source.size());
            } finally {
                if (source != null) {
                    // Close errors are ignored so that the second channel is still closed.
                    try { source.close(); } catch (IOException e) {}
                }
                if (dest != null) {
                    try { dest.close(); } catch (IOException e) {}
                }
            }
        } catch (Exception e) {
            // Every exception, including IOException, maps to the one unknown-error message, and
            // the cause is not kept.
            throw new FileOperationException(messages.getUnknownFileErrorMsg());
        }
    }

}
