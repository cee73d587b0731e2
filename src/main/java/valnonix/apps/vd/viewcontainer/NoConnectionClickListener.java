package valnonix.apps.vd.viewcontainer;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** onClickListener for Download View Container only */
final class NoConnectionClickListener implements View.OnClickListener {
		/**
		 * Only its context is used, so settings open from the owning activity without a new-task
		 * flag.
		 */
		final DownloadErrorView errorView;

		NoConnectionClickListener(DownloadErrorView errorView) {
			this.errorView = errorView;
		}

		@Override
		public final void onClick(View v) {
			// Opens the system's network settings using the context of the activity that owns the
			// error view.
			errorView.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	};
