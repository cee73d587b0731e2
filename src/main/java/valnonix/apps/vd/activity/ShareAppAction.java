package valnonix.apps.vd.activity;

import valnonix.apps.vd.util.ActivityLauncher;

/**
 * Deferred action that offers the app's link to share through ActivityLauncher.
 */
final class ShareAppAction implements ActivityAction {
	final MasterActivity activity;

	/**
	 * The activity is only held here; nothing runs until perform.
	 */
	ShareAppAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		ActivityLauncher.shareApp(activity);
	}
}
