package valnonix.apps.vd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.io.File;

/**
 * Makes small square thumbnails of image and video files. Runs on a worker thread; returns null when
 * the file cannot be decoded.
 */
public final class MediaLoader {

	static final int THUMBNAIL_SIZE = 96;

	private MediaLoader() {
	}

	public static Bitmap loadImageThumbnail(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		// Halves the size while the smaller side stays at least the thumbnail size.
		int sample = 1;
		// For 1000x800: 800/2, 800/4 and 800/8 are all at least 96, while 800/16 is 50, so sample
		// is 8 and the decode is 125x100.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		// Fresh options, so the bounds-only flag is off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return toThumbnail(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
	}

	public static Bitmap loadVideoThumbnail(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		// A file that cannot be read throws on setDataSource; any runtime failure yields null.
		try {
			retriever.setDataSource(file.getAbsolutePath());
			return toThumbnail(retriever.getFrameAtTime(0));
		} catch (RuntimeException e) {
			return null;
		} finally {
			// release can throw on some platform versions; the thumbnail result is kept either
			// way.
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing left to free
			}
		}
	}

	private static Bitmap toThumbnail(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Crops the centre to a square and recycles the input bitmap, so it must not be used
		// afterwards.
		return ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
