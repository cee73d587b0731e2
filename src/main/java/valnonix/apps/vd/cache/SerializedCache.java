/*
 * Keeps three independent entries for filter data under fixed keys with the ".adb_ser" suffix: a
 * version number stored as an 8-byte long, raw filter bytes, and a Java-serialized list of filter
 * URLs. Each entry has its own save, load, check and clear calls. No call depends on another, so
 * callers choose the order, for example checking hasVersion before loadVersion.
 */
package valnonix.apps.vd.cache;

import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;

public class SerializedCache extends FileCache {

	private static final String DIR_NAME = "c";

	public SerializedCache() {
		super(MyApplication.getInstance(), ".adb_ser", 6 * 1024 * 1024, DIR_NAME);
	}
	
	public final void saveVersion() {
		int version = Build.VERSION.SDK_INT;
		// Long.SIZE / Byte.SIZE = 64 / 8 = 8 bytes; the value 1 is written big-endian, the
		// ByteBuffer default, to "serialized_version.adb_ser".
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		buffer.putLong(1L);
		super.writeBytes("serialized_version", buffer.array());
	}

	public final long loadVersion() {
		int version = Build.VERSION.SDK_INT;
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		// An empty read leaves nothing after flip, so getLong then throws
		// BufferUnderflowException; more than 8 stored bytes make put throw
		// BufferOverflowException.
		buffer.put(super.readBytes("serialized_version"));
		((Buffer) buffer).flip();
		return buffer.getLong();
	}

	public final boolean hasVersion() {
		return super.contains("serialized_version");
	}

	public final void clearVersion() {
		super.deleteFile("serialized_version");
	}

	public final void saveFilters(byte[] data) {
		super.writeBytes("serialized_filters", data);
	}

	public final byte[] loadFilters() {
		return super.readBytes("serialized_filters");
	}

	public final boolean hasFilters() {
		return super.contains("serialized_filters");
	}

	public final void clearFilters() {
		super.deleteFile("serialized_filters");
	}

	public final void saveFilterUrls(List data) {
		FileOutputStream os = null;
		try {
			os = context.openFileOutput(super.fileName("serialized_filters_urls"), Context.MODE_PRIVATE);
			// The list goes through Java serialization, so writeObject throws if an element is not
			// Serializable, and that error is ignored like any other.
			ObjectOutputStream oos = new ObjectOutputStream(os);
			oos.writeObject(data);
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

	public final List loadFilterUrls() {
		FileInputStream is = null;
		// Returned unchanged when the file is missing or unreadable, or holds something that fails
		// to deserialize.
		List data = new ArrayList<>();
		try {
			is = context.openFileInput(super.fileName("serialized_filters_urls"));
			ObjectInputStream ois = new ObjectInputStream(is);
			data = (List) ois.readObject();
		} catch (final FileNotFoundException ex) {
			// return empty value, in case of cache miss
		} catch (Exception ex) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
		return data;
	}

	public final void clearFilterUrls() {
		super.deleteFile("serialized_filters_urls");
	}
}
