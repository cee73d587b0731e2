/*
 * Queues files to copy or move, then transfers them into one folder, using one FileHandler for
 * each queue. execute runs the copy queue first, then the move queue, and then empties both. Each
 * add call clears both queues before adding, so only the list from the last call is pending. Name
 * clashes are settled by renaming: a taken target name is replaced by a unique one from FileUtils.
 * A file already in the target folder goes to the handler's in-place path.
 */
package valnonix.apps.vd.files.transfer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.files.ConflictMode;
import valnonix.apps.vd.files.FileOperationException;
import valnonix.apps.vd.files.listener.TransferListener;
import valnonix.apps.vd.files.messages.MessageProvider;
import valnonix.apps.vd.util.FileUtils;

public final class DefaultFileMover implements FileMover {

    /**
     * Raw lists that hold File objects; processFiles casts them when iterating.
     */
    private List copyFiles = new ArrayList<>();
    private List moveFiles = new ArrayList<>();
    /**
     * Package-private so the handlers can pass it to FileCopier and FileMover.
     */
    MessageProvider messages;

    public DefaultFileMover(MessageProvider messages) {
        this.messages = messages;
    }

    @Override
    public final boolean hasNoPendingFiles() {
        return copyFiles.isEmpty() && moveFiles.isEmpty();
    }

    @Override
    public final void addCopyFiles(List files) {
        // Clearing both queues means that adding copy files drops any move files still pending,
        // and addMoveFiles does the reverse.
        clearQueues();
        copyFiles.addAll(files);
    }

    @Override
    public final void addMoveFiles(List files) {
        clearQueues();
        moveFiles.addAll(files);
    }

    @Override
    public final void execute(File targetFolder, TransferListener listener) {
        // The mode is fixed at RENAME, so the OVERWRITE test in processFiles never holds here. An
        // existing target is always renamed rather than replaced.
        final int conflictMode = ConflictMode.RENAME;
        processFiles(copyFiles, targetFolder, conflictMode, new CopyHandler(this, listener));
        processFiles(moveFiles, targetFolder, conflictMode, new MoveHandler(this, listener));
        clearQueues();
    }

    private void processFiles(List files, File targetDir, int conflictMode, FileHandler handler) {
        for (File source : (List<File>) files) {
            File target = new File(targetDir, source.getName());
            if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
                handler.handleInPlace(source);
                continue;
            }
            // For example, moving /b/x.txt to /a while /a/x.txt exists takes the RENAME branch.
            // The move then goes to a unique name with overwrite false. In any other mode, an
            // existing target leaves the file untransferred.
            if (!target.exists() || conflictMode == ConflictMode.OVERWRITE) {
                handler.handleFile(source, target, true);
            } else if (conflictMode == ConflictMode.RENAME) {
                target = createUniqueFile(targetDir.getPath(), source.getName());
                handler.handleFile(source, target, false);
            }
        }
    }

    private void clearQueues() {
        copyFiles.clear();
        moveFiles.clear();
    }

    File createUniqueFile(String directory, String fileName) {
        try {
            return FileUtils.createUniqueFile(directory, fileName);
        } catch (IOException e) {
            // The provider's message is used as a format pattern, with the file name as its
            // argument.
            String msg = String.format(messages.getGenerateUniqueFileErrorMsg(), fileName);
            throw new FileOperationException(msg);
        }
    }

}
