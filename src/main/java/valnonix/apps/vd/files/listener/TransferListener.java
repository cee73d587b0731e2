/*
 * Callbacks a file transfer reports: a file being deleted, and each source and destination pair
 * when ready and when done.
 */
package valnonix.apps.vd.files.listener;

import java.io.File;

public interface TransferListener {

    void onDeleting(File file);

    void onFileReady(File source, File destination);

    void onFileDone(File source, File destination);

}
