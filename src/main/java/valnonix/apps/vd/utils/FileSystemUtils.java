package valnonix.apps.vd.utils;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;

/**
 * File-system questions about paths.
 */
public final class FileSystemUtils {

    private FileSystemUtils() {
    }

    /**
     * Whether both paths lie on one file system, so a rename can move between them. A path that
     * does not exist yet is judged by its nearest existing folder. Before API 26 the answer is
     * false, so the caller copies and deletes, which works across file systems too.
     */
    public static boolean isSameFileSystem(File first, File second) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        try {
            // Files.getFileStore needs an existing path, which existing() supplies.
            FileStore a = Files.getFileStore(existing(first).toPath());
            FileStore b = Files.getFileStore(existing(second).toPath());
            return a.equals(b);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static File existing(File file) {
        File f = file.getAbsoluteFile();
        // Climbs to the nearest existing folder: for "/a/new/file" with only "/a" present, "/a" is
        // used.
        while (f != null && !f.exists()) {
            f = f.getParentFile();
        }
        // With no existing ancestor at all, the root stands in.
        return f != null ? f : new File("/");
    }
}
