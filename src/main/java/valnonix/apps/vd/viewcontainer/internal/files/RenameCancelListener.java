/*
 * Negative button of the rename dialog; it only dismisses the dialog, so the file and the
 * selection stay unchanged.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener {
	
	final FileListAdapter adapter;

	RenameCancelListener(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
