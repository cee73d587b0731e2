/*
 * Binds a list of DownloadItem objects to row views for a list widget. getView inflates a row
 * once, keeps its widgets in a DownloadViewHolder and wires the four button listeners. Each later
 * bind refills the text, progress and color, and stores the item as each button's tag. The
 * listeners read that tag back on click and call the shared download manager to pause, resume,
 * restart or cancel. setItems swaps the backing list and tells the list widget to redraw.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.dm.status.progress.DownloadProgress;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.util.DownloadFormatter;

public final class DownloadListAdapter extends BaseAdapter {

	/**
	 * Field initializers run before this body, so the listeners and the default empty list already
	 * exist when setItems replaces the list.
	 */
	public DownloadListAdapter(Context context, List<DownloadItem> items) {
		this.context = context;

		setItems(items);
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A null view means no recycled row is available. Listeners are attached only here,
		// because they read the item from the button's tag, not from the position.
		if (view == null) {
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.download_vc_list_item, null);
			
			DownloadViewHolder holder = new DownloadViewHolder(this);
			
			holder.statusIcon = (ImageView) view.findViewById(R.id.statusIndicator);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.statusView = (TextView) view.findViewById(R.id.status);
			holder.speedView = (TextView) view.findViewById(R.id.speed);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
			holder.pauseButton = (ImageButton) view.findViewById(R.id.pauseButton);
			holder.resumeButton = (ImageButton) view.findViewById(R.id.resumeButton);
			holder.restartButton = (ImageButton) view.findViewById(R.id.restartButton);
			holder.cancelButton = (ImageButton) view.findViewById(R.id.cancelButton);
			
			holder.pauseButton.setOnClickListener(pauseListener);
			holder.resumeButton.setOnClickListener(resumeListener);
			holder.restartButton.setOnClickListener(restartListener);
			holder.cancelButton.setOnClickListener(cancelListener);
			
			view.setTag(holder);
		}
		
		
		DownloadItem download = getDownload(position);
		
		DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
		
		int statusBkgrResId = DownloadFormatter.getStatusBackground(download);
		
		holder.statusIcon.setBackgroundResource(statusBkgrResId);
		holder.nameView.setText(download.getName());
		// Progress text is shown only for a pausable download of known size; a size of 0 falls
		// back to the status text.
		holder.statusView.setText(
				(download.canPause() && download.getSize() != 0) ? 
						DownloadFormatter.getProgressText(download) : DownloadFormatter.getStatusText(download));
		holder.speedView.setText(DownloadFormatter.getSpeedText(download));
		
		// The bar is indeterminate only for a pausable download with an unknown length that has no file
		// rows; all others get computed values.
		if (!DaoProvider.getFilesDao().containsFile(download.getId()) && 
				download.canPause() && download.isIndeterminate()) {
			holder.progressBar.setIndeterminate(true);
		}
		else {
			setProgress(holder.progressBar, DownloadProgress.computeProgress(download));
		}
		
		// The status resource id is used both as a background and as a color, so it has to name a
		// color resource.
		holder.progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, statusBkgrResId), PorterDuff.Mode.SRC_IN);
		
		// Tags are set again on every bind, because a recycled row may still carry the item it
		// showed before.
		holder.pauseButton.setTag(download);
		holder.resumeButton.setTag(download);
		holder.restartButton.setTag(download);
		holder.cancelButton.setTag(download);
		
		// The cancel button's visibility is not changed here, so it stays as the layout defines
		// it.
		holder.restartButton.setVisibility(download.canRestart() ? View.VISIBLE : View.GONE);
		holder.pauseButton.setVisibility((download.canPause() || download.isQueued()) ? View.VISIBLE : View.GONE);
		holder.resumeButton.setVisibility((download.canResume() || download.canRestart()) ? View.VISIBLE : View.GONE);
		
		return view;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getDownload(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so ids do not stay with an item when setItems changes the list.
		return position;
	}
	
	public final void setItems(List<DownloadItem> items) {
		this.items = items;
		
		notifyDataSetChanged();
	}
	
	private DownloadItem getDownload(int position) {
		return items.get(position);
	}
	
	/**
	 * Expects values as {progress, max}. Indeterminate mode is turned off because a recycled bar
	 * may still be in it. The max is set first because the platform clamps progress to the current
	 * max: 500 of 1000 set before setMax would land on the default max of 100.
	 */
	private void setProgress(ProgressBar progress, int[] values) {
		progress.setIndeterminate(false);
		progress.setMax(values[1]);
		progress.setProgress(values[0]);
	}

	private List<DownloadItem> items = new ArrayList<DownloadItem>();
	
	private Context context;
	
	DownloadManager downloadManager = new DownloadManager();
	
	private View.OnClickListener pauseListener = new PauseClickListener(this);
	private View.OnClickListener resumeListener = new ResumeClickListener(this);
	private View.OnClickListener restartListener = new RestartClickListener(this);
	private View.OnClickListener cancelListener = new CancelDownloadListener(this);
}
