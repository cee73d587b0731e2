package valnonix.apps.vd.util;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for file names and paths.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** The path with "." and ".." resolved and no repeated or trailing separators. */
    public static String normalizePath(String path) {
        List<String> parts = new ArrayList<String>();
        // Empty parts from repeated or leading slashes and "." parts are dropped, as is ".." at
        // the root: "/../a" gives "/a".
        for (String part : path.split("/")) {
            if (part.length() == 0 || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append('/').append(part);
        }
        // The result is always absolute: "a/b" gives "/a/b", and an empty path gives "/".
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public static boolean isRootPath(String path) {
        return normalizePath(path).equals("/");
    }

    /** The folder holding the path; the root is its own parent. */
    public static String getParentPath(String path) {
        // File.getParent gives null for "/", which becomes "/" again.
        String parent = new File(normalizePath(path)).getParent();
        return parent != null ? parent : "/";
    }

    public static File getParent(File file) {
        return file.getAbsoluteFile().getParentFile();
    }

    /** Whether dir lies somewhere inside parent (not parent itself). */
    public static boolean isSubDirectory(File dir, File parent) {
        String d = normalizePath(dir.getAbsolutePath());
        String p = normalizePath(parent.getAbsolutePath());
        // The added "/" keeps "/a/bc" from counting as inside "/a/b"; the root already ends in
        // one.
        return d.startsWith(p.equals("/") ? p : p + "/") && !d.equals(p);
    }

    /** The names in a folder; empty when it cannot be read. */
    public static List<String> listNames(String path) {
        String[] names = new File(path).list();
        // list() gives null for a missing or unreadable folder; either way a new, changeable list
        // is returned.
        return names != null ? new ArrayList<String>(Arrays.asList(names)) : new ArrayList<String>();
    }

    /** The entries of a folder, leaving out the given file (e.g. a folder that holds it). */
    public static List<File> listFiles(File dir, File exclude) {
        List<File> files = new ArrayList<File>();
        for (String name : listNames(dir.getPath())) {
            File f = new File(dir, name);
            // Compared by absolute path; a null exclude keeps every entry.
            if (exclude == null || !f.getAbsolutePath().equals(exclude.getAbsolutePath())) {
                files.add(f);
            }
        }
        return files;
    }

    /** The text after the last dot of the last path segment, or "" when there is none. */
    public static String getExtension(String name) {
        // Dots in folder names are ignored: "a.b/c" gives "". ".bashrc" gives "bashrc", and "a."
        // gives "".
        String last = name.substring(name.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot >= 0 ? last.substring(dot + 1) : "";
    }

    public static boolean hasExtension(String name) {
        return getExtension(name).length() > 0;
    }

    public static void rename(File from, File to) throws IOException {
        // renameTo reports failure only by returning false; this turns it into an exception.
        if (!from.renameTo(to)) {
            throw new IOException("Cannot rename " + from + " to " + to);
        }
    }

    /** Characters that file systems reject become '_'. */
    public static String sanitizeFileName(String name) {
        if (name == null) {
            return null;
        }
        // Backslash, slash, colon, *, ?, quote, <, >, | and control characters each become one
        // "_".
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /** A url path segment as a person reads it: escapes decoded. */
    public static String toDisplayName(String segment) {
        return segment != null ? Uri.decode(segment) : null;
    }

    /**
     * A file in dir named like name that does not exist yet: name itself, else "base (n).ext".
     */
    public static File createUniqueFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            throw new IOException("No folder " + dir);
        }
        File file = new File(folder, name);
        String ext = getExtension(name);
        // "a.tar.gz" splits into base "a.tar" and suffix ".gz", so the first retry is "a.tar
        // (1).gz".
        String base = ext.length() > 0 ? name.substring(0, name.length() - ext.length() - 1) : name;
        String suffix = ext.length() > 0 ? "." + ext : "";
        // Gives up after "base (9999)" rather than looping on and on.
        for (int i = 1; file.exists(); i++) {
            if (i > 9999) {
                throw new IOException("No free name for " + name);
            }
            file = new File(folder, base + " (" + i + ")" + suffix);
        }
        // Only a name is chosen; nothing is created on disk here.
        return file;
    }
}
