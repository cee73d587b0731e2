package valnonix.apps.vd.activity;

import android.content.DialogInterface;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.update.VersionCheckListener;
import valnonix.apps.vd.util.ActivityLauncher;

/**
 * Shows the new-version dialog when the version check reports a newer version.
 */
final class NewVersionListener implements VersionCheckListener {
	final MasterActivity activity;

	NewVersionListener(MasterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void showNewVersionDialog(final String version) {
		// The positive button opens the update page for the reported version; the negative button
		// has no listener here.
		DialogFactory
				.createCustomDialog(activity, R.string.newAppVersionDialogTitle,
						R.string.newAppVersionDialogSummary, R.string.newAppVersionDialogPositiveButton,
						R.string.newAppVersionDialogNegativeButton, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								ActivityLauncher.openUpdatePage(activity, version);
							}
						}).show();
		// Runs right after show() returns, not after the user answers, so the menu shows the new
		// version entry even if the dialog is dismissed.
		activity.refreshMenuEntries();
	}
}
