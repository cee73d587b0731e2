/*
 * Deletes a file or a directory tree depth first. Children go before their directory, since
 * File.delete fails on a non-empty directory. The listener hears onDeleting for each entry just
 * before it is deleted; the one-argument constructors pass a ListenerAdapter.
 */
package valnonix.apps.vd.files;

import java.io.File;

import valnonix.apps.vd.files.listener.ListenerAdapter;
import valnonix.apps.vd.files.listener.TransferListener;

public final class FileDeleter implements FileOperation {

    private File target;
    private TransferListener listener;

    public FileDeleter(File file) {
        this(file, new ListenerAdapter());
    }

    public FileDeleter(String filename) {
        this(new File(filename), new ListenerAdapter());
    }

    public FileDeleter(File file, TransferListener listener) {
        this.target = file;
        this.listener = listener;
    }

    public final void delete() {
        deleteRecursively(target);
    }

    private void deleteRecursively(File file) {

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null) {
                // the directory could not be listed
                return;
            }
            for (int index = 0; index < children.length; index++) {
                File child = children[index];
                // Recursion empties a subdirectory before this loop moves on, so every directory
                // is empty when its own delete runs.
                deleteRecursively(child);
            }
        }

        listener.onDeleting(file);
        // The result is not checked. A child that stays behind also makes its parent's delete
        // fail.
        file.delete();

    }

}
