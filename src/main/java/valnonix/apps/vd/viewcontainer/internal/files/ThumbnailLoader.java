/*
 * Loads one file's image or video thumbnail off the main thread, then caches it and shows it in
 * the given ImageView.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

import valnonix.apps.vd.common.BitmapCache;
import valnonix.apps.vd.util.MediaLoader;
import valnonix.apps.vd.util.MediaType;

final class ThumbnailLoader extends AsyncTask {
	private File file;
	private MediaType type;
	private ImageView imageView;
	private BitmapCache cache;
	private Bitmap bitmap;
	/**
	 * Set only in onPostExecute.
	 */
	private boolean done;

	public ThumbnailLoader(File file, MediaType type, ImageView imageView, BitmapCache cache, Bitmap bitmap) {
		this.file = file;
		this.type = type;
		this.imageView = imageView;
		this.cache = cache;
		this.bitmap = bitmap;
		this.done = false;
	}

	/**
	 * True once onPostExecute has run or the task was cancelled, so callers can tell whether a
	 * load is still pending.
	 */
	public final boolean isDone() {
		return this.done || this.isCancelled();
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// Any type other than IMAGE is loaded as a video thumbnail.
		return this.type == MediaType.IMAGE
			? MediaLoader.loadImageThumbnail(this.file)
			: MediaLoader.loadVideoThumbnail(this.file);
	}

	@Override
	protected final void onPostExecute(Object object) {
		Bitmap result = (Bitmap) object;
		this.done = true;

		// A cancelled task touches neither the cache nor the view.
		if (!this.isCancelled()) {
			if (result != null) {
				this.cache.put(this.file, result);
				this.imageView.setImageBitmap(result);
			} else {
				// When loading returns null, the fallback bitmap passed in is cached for the file
				// and the view is left as it was.
				this.cache.put(this.file, this.bitmap);
			}
		}
	}
}
