/*
 * Shows a power-saving banner with a cancel button in the given container, or clears the container
 * when the warning does not apply.
 */
package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.viewcontainer.internal.ViewContainer;

final class PowerSaveMessageView extends ViewContainer {
	private Context context;
	private OnClickListener cancelListener = new PowerSaveCancelListener(this);
	
	public PowerSaveMessageView(Activity activity, FrameLayout messageContainer) {
		super(activity.getLayoutInflater(), messageContainer);
		this.context = activity;
	}
	
	@Override
	public final void update() {
		// All three conditions must hold: API level M or later, which
		// isIgnoringBatteryOptimizations needs; the warning setting on; and the app not exempt
		// from battery optimizations. Short-circuiting keeps the PowerManager call off older
		// versions.
		boolean showWarning = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& AppSettings.isPowerSavingWarningEnabled()
				&& !((PowerManager) context.getSystemService(Context.POWER_SERVICE))
						.isIgnoringBatteryOptimizations(context.getPackageName());

		if (showWarning) {
			showLayout(R.layout.download_vc_msg_power_saving_on, R.id.cancelButton, cancelListener);
		} else {
			clear();
		}
	}
	
}
