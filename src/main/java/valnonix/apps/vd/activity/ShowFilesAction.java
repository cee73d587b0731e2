package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.InterstitialAds;

/**
 * Drawer action that shows the file container after asking for an interstitial.
 */
final class ShowFilesAction implements ActivityAction {
	final MasterActivity activity;

	ShowFilesAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Same order as ShowBrowserAction, but the file container is shown instead.
		InterstitialAds.show();
		activity.switchView(activity.fileContainer);
	}
}
