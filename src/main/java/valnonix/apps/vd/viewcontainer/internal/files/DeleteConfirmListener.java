/*
 * Dialog click handler that calls the adapter's deleteSelected for any button it is attached to,
 * whatever the `which` value.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.content.DialogInterface;

/**
 * The delete confirmation button: deletes the selected entries.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final FileListAdapter browser;

	DeleteConfirmListener(FileListAdapter browser) {
		this.browser = browser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		browser.deleteSelected();
	}
}
