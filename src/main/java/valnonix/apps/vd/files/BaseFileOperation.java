/*
 * Shared precondition checks for copy, move and merge. Each check throws FileOperationException
 * with a MessageProvider message, formatted with the offending path. Subclasses check that sources
 * exist and that folders are writable before touching data. They call removeExistingTarget last,
 * since it either deletes an existing target or refuses.
 */
package valnonix.apps.vd.files;

import java.io.File;

import valnonix.apps.vd.files.messages.MessageProvider;
import valnonix.apps.vd.util.FileUtils;

public abstract class BaseFileOperation implements FileOperation {

    private MessageProvider messages;

    public BaseFileOperation(MessageProvider messages) {
        this.messages = messages;
    }

    /**
     * A missing target passes. An existing one is deleted recursively when removeIfFound is set,
     * and otherwise the operation stops with the destination-exists message.
     */
    protected final void removeExistingTarget(File existing, boolean removeIfFound) {
        if (existing.exists()) {
            if (removeIfFound) {
                FileDeleter deleter = new FileDeleter(existing);
                deleter.delete();
            } else {
                String msg = String.format(messages.getDestinationFileExistsMsg(),
                        existing.getPath());
                throw new FileOperationException(msg);
            }
        }
    }

    protected final void requireExists(File file) {
        if (!file.exists()) {
            throw new FileOperationException(
                    String.format(messages.getSourceFileDoesNotExistMsg(),
                            file.getPath()));
        }
    }

    /**
     * A source's folder must be writable because moving removes the entry from it.
     */
    protected final void requireWritableSource(File file) {
        if (!isWritable(file)) {
            throw new FileOperationException(String.format(
                    messages.getSourceFolderReadOnlyMsg(),
                    FileUtils.normalizePath(file.getAbsolutePath())));
        }
    }

    /**
     * This tests the folder that will hold the target, so a target that does not exist yet can
     * pass.
     */
    protected final void requireWritableTarget(File file) {
        if (!isWritable(file)) {
            throw new FileOperationException(String.format(
                    messages.getDestinationFolderReadOnlyMsg(),
                    FileUtils.normalizePath(file.getAbsolutePath())));
        }
    }

    /**
     * The folder that holds the file must be writable, so a target that does not exist yet passes.
     */
    private static boolean isWritable(File file) {
        String path = FileUtils.normalizePath(file.getAbsolutePath());
        File folder = new File(path).getParentFile();
        // A root path has no parent folder and so counts as not writable.
        return folder != null && folder.canWrite();
    }

}
