package valnonix.apps.vd.progress;

import android.view.View;
import android.widget.ProgressBar;

import valnonix.apps.vd.settings.PageProgressListener;

/**
 * Shows the page loading progress in the toolbar's progress bar, hidden once the page is loaded.
 */
public class ToolbarProgressHolder implements PageProgressListener {

	private final ProgressBar progressBar;

	public ToolbarProgressHolder(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public final void setProgress(int newProgress) {
		progressBar.setProgress(newProgress);
		// At 100 or more the bar is GONE and takes no space. Any lower value shows it again, so
		// the next page load brings it back.
		progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
