/*
 * Holds the icon, name and check box of one file row, plus at most one thumbnail task. Starting a
 * new load cancels an unfinished earlier one, and cancelLoad cancels the current one.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.common.BitmapCache;
import valnonix.apps.vd.util.MediaType;

class FileViewHolder {

	public ImageView iconView;
	
	public TextView nameView;
	
	public CheckBox checkBox;

	private ThumbnailLoader thumbnailTask;
	
	public final void loadThumbnail(File imageFile, MediaType imageType, BitmapCache imageCache, Bitmap icon) {
		// a still running load for a previous file is dropped
		if (thumbnailTask != null) {
			if (!thumbnailTask.isDone()) {
				cancelTask();
			}
		}
		
		thumbnailTask = new ThumbnailLoader(imageFile, imageType, iconView, imageCache, icon);
		
		thumbnailTask.executeOnExecutor(ThreadPools.thumbnailExecutor);
	}
	
	public final void cancelLoad() {
		cancelTask();
	}
	
	private void cancelTask() {
		if (thumbnailTask != null) {
			// The reference is dropped so that a later load or cancel starts with no task.
			thumbnailTask.cancel(true);
			thumbnailTask = null;
		}
	}
}
