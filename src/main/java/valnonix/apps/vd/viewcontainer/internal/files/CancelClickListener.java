package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;

/**
 * Despite its name, this dialog button deletes the selected entries.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final FileListAdapter browser;

	CancelClickListener(FileListAdapter browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		browser.deleteSelected();
	}
}
