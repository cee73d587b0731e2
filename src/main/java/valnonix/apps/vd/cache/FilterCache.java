/*
 * Public facade over the file cache for filter text. It stores each key as "<key>.filter" in the
 * app's files directory, with maxSize 3 * 1024 * 1024 = 3145728.
 */
package valnonix.apps.vd.cache;

import valnonix.apps.vd.application.MyApplication;

public class FilterCache extends FileCache {

	public FilterCache() {
		super(MyApplication.getInstance(), ".filter", 3 * 1024 * 1024, FilterCache.class.getSimpleName());
	}

	public final boolean exists(String key) {
		return super.contains(key);
	}

	public final long lastModified(String key) {
		return super.fileAge(key);
	}

	public final void write(String key, String data) {
		super.writeString(key, data);
	}

	public final String read(String key) {
		return super.readString(key);
	}

	public final void remove(String key) {
		super.deleteFile(key);
	}
}
