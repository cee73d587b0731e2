package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

import valnonix.apps.vd.util.ViewUtils;

/**
 * On dismiss, applies the keep-open handling first and then runs the caller's listener.
 */
final class DismissHandler implements DialogInterface.OnDismissListener {
	private final AddDownloadDialogBuilder builder;
	
	DismissHandler(AddDownloadDialogBuilder builder) {
		this.builder = builder;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		 // Hides the activity's decor view after a delay when keep-open was requested.
		 if (builder.keepOpen) {
             ViewUtils.hideWithDelay(builder.activity.getWindow().getDecorView());
         }
         if (builder.dismissListener != null) {
             builder.dismissListener.onDismiss(dialog);
         }		
	}
}
