package valnonix.apps.vd.common;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * In-memory thumbnail cache keyed by file, bounded by an eighth of the heap; the least recently
 * used thumbnails are dropped first.
 */
public final class BitmapCache {

	private final LruCache<File, Bitmap> cache;

	public BitmapCache() {
		// The limit is in KB. For example, a 256 MB heap gives 262144 / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<File, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(File key, Bitmap value) {
				// Same KB unit as the limit. Math.max stops a bitmap under 1 KB from counting as
				// zero.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Returns null when the file has no cached thumbnail.
	 */
	public Bitmap get(File file) {
		return cache.get(file);
	}

	public void put(File file, Bitmap bitmap) {
		cache.put(file, bitmap);
	}
}
