/*
 * Action that shows an interstitial ad and then switches the MasterActivity to its browser
 * container.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.ads.InterstitialAds;

final class ShowBrowserAction implements ActivityAction {
	final MasterActivity activity;

	ShowBrowserAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		InterstitialAds.show();
		activity.switchView(activity.browserContainer);
	}
}
