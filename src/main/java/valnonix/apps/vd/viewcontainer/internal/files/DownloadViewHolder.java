/*
 * Holds the widgets of one download row so getView can refill them without repeated lookups. The
 * adapter fills the public fields after creating it and stores it as the row's tag.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadViewHolder {
	
	DownloadViewHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}

	public ImageView statusIcon;
	
	public TextView nameView;
	
	public TextView statusView;
	
	public TextView speedView;
	
	public ProgressBar progressBar;
	
	public ImageButton pauseButton;
	
	public ImageButton resumeButton;
	
	public ImageButton restartButton;

	public ImageButton cancelButton;
	
	final DownloadListAdapter adapter;
}
