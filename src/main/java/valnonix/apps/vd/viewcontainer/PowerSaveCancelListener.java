/*
 * Turns off the power-saving warning setting and clears the banner at once, so later updates keep
 * it hidden.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.settings.AppSettings;

/** onClickListener for Download View Container only */
final class PowerSaveCancelListener implements View.OnClickListener {
		final PowerSaveMessageView messageView;
		
		PowerSaveCancelListener(PowerSaveMessageView messageView) {
			this.messageView = messageView;
		}
		
		@Override
		public final void onClick(View v) {
			AppSettings.disablePowerSavingWarning();
			messageView.reset();
		}
	};
