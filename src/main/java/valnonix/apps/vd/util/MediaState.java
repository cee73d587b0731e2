package valnonix.apps.vd.util;

import android.os.Environment;

/**
 * State of the shared (external) media storage.
 */
public final class MediaState {

	private MediaState() {
	}

	/**
	 * True while the media storage is mounted, read-only or not.
	 */
	public static boolean isAvailable() {
		String state = Environment.getExternalStorageState();
		// Read-only counts as available, so callers that write must check further.
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Any state other than mounted or mounted read-only counts as unmounted.
	 */
	public static boolean isUnmounted() {
		return !isAvailable();
	}
}
