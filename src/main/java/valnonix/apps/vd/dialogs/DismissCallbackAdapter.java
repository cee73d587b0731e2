/*
 * Turns a dialog dismissal into a DialogCallback.onDone call, whatever closed the dialog.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class DismissCallbackAdapter implements DialogInterface.OnDismissListener {
	final DialogCallback callback;

	DismissCallbackAdapter(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.callback.onDone();
	}
}
