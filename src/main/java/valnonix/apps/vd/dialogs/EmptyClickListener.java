/*
 * Button listener whose click does nothing beyond the button's default dismissal.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) { /* do nothing */ }
}
