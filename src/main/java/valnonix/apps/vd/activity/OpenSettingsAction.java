package valnonix.apps.vd.activity;

import valnonix.apps.vd.util.ActivityLauncher;

/**
 * Deferred action that opens the app settings through ActivityLauncher.
 */
final class OpenSettingsAction implements ActivityAction {
	final MasterActivity activity;

	/**
	 * The activity is only held here; nothing runs until perform.
	 */
	OpenSettingsAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void perform() {
		ActivityLauncher.openSettings(activity);
	}

}
