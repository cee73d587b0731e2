package valnonix.apps.vd.util;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;

/**
 * Keeps the media index (MediaStore) in step with the files the app deletes, renames, pastes and
 * moves: gone paths are removed from it, new files are handed to the media scanner.
 */
public final class FileIndex {

	private static final Uri FILES = MediaStore.Files.getContentUri("external");
	/**
	 * The second argument, path plus "/%", matches everything below a folder but not siblings
	 * sharing its prefix: for "/a/b", "/a/bc" is left alone.
	 */
	private static final String WHERE_PATH_OR_BELOW = MediaStore.MediaColumns.DATA + "=? OR "
			+ MediaStore.MediaColumns.DATA + " LIKE ?";

	private final ContentResolver resolver;

	public FileIndex(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public void removeFiles(List files) {
		// The raw list must hold only File objects, or the cast fails while iterating.
		for (File file : (List<File>) files) {
			onDeleted(file);
		}
	}

	public void onDeleted(File file) {
		invalidate(file.getAbsolutePath());
	}

	public void onRenamed(File from, File to) {
		// A rename is a removal of the old path plus a scan of the new one, folder contents
		// included.
		onDeleted(from);
		add(Collections.singletonList(to));
	}

	/**
	 * Removes the entries of the path and of everything below it.
	 */
	public void invalidate(String path) {
		resolver.delete(FILES, WHERE_PATH_OR_BELOW, new String[]{path, path + "/%"});
	}

	/**
	 * Scans the given files, and the files inside given folders.
	 */
	public static void add(List files) {
		List<String> paths = new ArrayList<>();
		for (File file : (List<File>) files) {
			collect(file, paths);
		}
		// Skips the scanner call when no plain file was found, e.g. for empty folders.
		if (!paths.isEmpty()) {
			// Scanning runs asynchronously with no callback, so the index catches up later.
			MediaScannerConnection.scanFile(MyApplication.getInstance(), paths.toArray(new String[0]), null, null);
		}
	}

	public static void refresh(String dirPath) {
		add(Collections.singletonList(new File(dirPath)));
	}

	private static void collect(File file, List<String> paths) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file, a missing path or an unreadable folder; only
		// existing plain files are scanned.
		if (children == null) {
			if (file.isFile()) {
				paths.add(file.getAbsolutePath());
			}
			return;
		}
		for (File child : children) {
			collect(child, paths);
		}
	}
}
