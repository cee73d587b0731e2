/*
 * Negative button of the create-folder dialog; it only dismisses the dialog and leaves the folder
 * list unchanged.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;

final class CreateFolderCancelListener implements DialogInterface.OnClickListener {
	
	final FileListAdapter adapter;

	CreateFolderCancelListener(FileListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
