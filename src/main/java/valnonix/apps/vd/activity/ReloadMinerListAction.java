package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.InterstitialAds;

final class ReloadMinerListAction implements ActivityAction {
	final MasterActivity activity;

	ReloadMinerListAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Same order as ReloadBlockListAction, but the download container is shown instead.
		InterstitialAds.show();
		activity.switchView(activity.downloadContainer);
	}
}
