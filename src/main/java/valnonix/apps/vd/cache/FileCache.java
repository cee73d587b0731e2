/*
 * Stores and reads per-key blobs as files in the app's private files directory. Each file is named
 * by appending the subclass's suffix to the key. Subclasses wrap the protected write, read,
 * contains, age and delete calls, and all of these go through fileName, so a key always maps to
 * the same file. Read and write errors are swallowed: a failed read gives an empty result, and a
 * failed write gives no signal.
 */
package valnonix.apps.vd.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import valnonix.apps.vd.util.StreamUtils;

public abstract class FileCache {

	protected Context context;
	private String suffix;
	/**
	 * Passed to StreamUtils.readFully with every read.
	 */
	private int maxSize;
	private String cacheName;

	public FileCache(Context context, String suffix, int maxSize, String cacheName) {
		this.context = context;
		this.suffix = suffix;
		this.maxSize = maxSize;
		this.cacheName = cacheName;
	}

	protected final void writeString(String key, String data) {
		writeBytes(key, data.getBytes());
	}

	protected final void writeBytes(String key, byte[] data) {
		FileOutputStream os = null;
		try {
			// MODE_PRIVATE without append replaces any existing file, so each write overwrites the
			// previous value stored for that key.
			os = context.openFileOutput(fileName(key), Context.MODE_PRIVATE);
			os.write(data);
			os.flush();
		} catch (Exception ex) {
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	protected final String readString(String key) {
		return new String(readBytes(key));
	}

	protected final byte[] readBytes(String key) {
		FileInputStream is = null;
		// Stays an empty array on a cache miss or any read error, so callers never receive null.
		byte[] result = new byte[0];
		try {
			is = context.openFileInput(fileName(key));
			result = StreamUtils.readFully(is, maxSize);
		} catch (final FileNotFoundException ex) {
			// return empty value, in case of cache miss
		} catch (final Exception ex) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

	protected final boolean contains(String key) {
		String[] list = context.fileList();
		// Compares the exact file name, so key "list" with suffix ".filter" is found only as
		// "list.filter".
		return list != null && list.length > 0 && Arrays.asList(list).contains(fileName(key));
	}

	protected final long fileAge(String key) {
		// File.lastModified gives milliseconds since the epoch, or 0 when the file does not exist.
		return new File(context.getFilesDir(), fileName(key)).lastModified();
	}

	protected final void deleteFile(String key) {
		context.deleteFile(fileName(key));
	}

	protected final String fileName(String key) {
		return key + suffix;
	}
}
