/*
 * Chooses at most one banner for the download screen from the storage state, the network state and
 * the current download items, and clears the container when none applies. update reads the item
 * list once, then tests the conditions in a fixed order, so only the first match is shown. The
 * listeners are created along with the view and reused for every banner it shows.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.Context;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.util.NetworkUtils;
import valnonix.apps.vd.viewcontainer.internal.StorageMessages;
import valnonix.apps.vd.viewcontainer.internal.ViewContainer;

final class DownloadErrorView extends ViewContainer {
	
	private DownloadManager downloadManager = new DownloadManager();
	private OnClickListener settingsListener = new SettingsClickListener(this);
	private OnClickListener noConnectionListener = new NoConnectionClickListener(this);
	
	Context context;

	public DownloadErrorView(Activity activity, FrameLayout messageContainer) {
		super(activity.getLayoutInflater(), messageContainer);
		this.context = activity;
	}

	@Override
	public final void update() {
		List<DownloadItem> items = downloadManager.getDownloads();

		// Storage comes first. The two network banners need at least one item waiting for network,
		// so being offline with no such item falls through to the battery check.
		if (StorageMessages.isStorageWarningNeeded()) {
			StorageMessages.showStorageNotMounted(this);
		}
		else if (!NetworkUtils.isConnected() &&
				needsNetwork(items)) {
			showLayout(R.layout.download_vc_error_no_connection, noConnectionListener);
		}
		else if (!NetworkUtils.isDownloadConnectionAvailable() &&
				needsNetwork(items)) {
			showLayout(R.layout.download_vc_error_no_download_connection, settingsListener);
		}
		else if (isBatteryLow(items)) {
			showLayout(R.layout.download_vc_error_battery_low, settingsListener);
		}
		else {
			clear();
		}
	}

	/**
	 * Returns true at the first item paused by low battery. An empty list gives false, as
	 * needsNetwork does.
	 */
	private boolean isBatteryLow(List<DownloadItem> items) {
		for (DownloadItem i : items) {
			if (i.isPausedByLowBattery()) {
				return true;
			}
		}

		return false;
	}

	/** Returns whether at least one item waits for a network connection. */
	private static boolean needsNetwork(List<DownloadItem> items) {
		for (DownloadItem i : items) {
			if (i.isWaitingForNetwork()) {
				return true;
			}
		}

		return false;
	}
	
}
