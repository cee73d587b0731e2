package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

import valnonix.apps.vd.util.ViewUtils;

/**
 * On dismiss, hides the keyboard first when asked to and then runs the caller's listener.
 */
final class DismissHandler implements DialogInterface.OnDismissListener {
	private final InputDialogBuilder builder;
	
	DismissHandler(InputDialogBuilder builder) {
		this.builder = builder;
	}
	
	@Override
	public final void onDismiss(DialogInterface dialog) {
		 // Hides the soft keyboard of the activity's window after a delay when that was requested.
		 if (builder.hideKeyboardOnDismiss) {
             ViewUtils.hideWithDelay(builder.activity.getWindow().getDecorView());
         }
         if (builder.dismissListener != null) {
             builder.dismissListener.onDismiss(dialog);
         }		
	}
}
