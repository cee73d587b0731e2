package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.InterstitialAds;

/**
 * Drawer action that shows the download container after asking for an interstitial.
 */
final class ShowDownloadsAction implements ActivityAction {
	final MasterActivity activity;

	ShowDownloadsAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Same order as ShowBrowserAction, but the download container is shown instead.
		InterstitialAds.show();
		activity.switchView(activity.downloadContainer);
	}
}
