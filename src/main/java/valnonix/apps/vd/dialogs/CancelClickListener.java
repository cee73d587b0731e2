/*
 * Negative-button listener of the add-download dialog. It keeps the dialog callback, but a click
 * does nothing beyond the button's default dismissal.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final DialogCallback callback;

	CancelClickListener(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { /* do nothing */ }
}
