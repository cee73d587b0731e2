package valnonix.apps.vd.files.transfer;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.files.listener.TransferListener;

public interface FileMover {

    // Returns true when neither queue holds any file.
    boolean hasNoPendingFiles();

    /**
     * Each add call first empties both queues, so only the most recent list, copy or move, is ever
     * pending.
     */
    void addCopyFiles(List files);

    void addMoveFiles(List files);

    void execute(File targetDir, TransferListener listener);

}
