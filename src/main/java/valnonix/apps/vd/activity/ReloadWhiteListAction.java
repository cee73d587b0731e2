package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.InterstitialAds;

final class ReloadWhiteListAction implements ActivityAction {
	final MasterActivity activity;

	ReloadWhiteListAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		// Same order as ReloadBlockListAction, but the file container is shown instead.
		InterstitialAds.show();
		activity.switchView(activity.fileContainer);
	}
}
