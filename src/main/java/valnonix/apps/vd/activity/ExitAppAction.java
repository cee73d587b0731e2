/*
 * Action that marks the application paused and then finishes the MasterActivity it was built with.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.application.MyApplication;

final class ExitAppAction implements ActivityAction {
	final MasterActivity activity;

	ExitAppAction(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Closes application
	 */
	@Override
	public final void perform() {
		MyApplication.getInstance().setPaused(true);
		activity.finish();
	}
}
