/*
 * Opens the app settings screen with the error view's activity context. It serves the
 * no-download-connection and low-battery banners.
 */
package valnonix.apps.vd.viewcontainer;

import android.view.View;

import valnonix.apps.vd.util.ActivityLauncher;

/** onClickListener for Download View Container only */
final class SettingsClickListener implements View.OnClickListener {
		final DownloadErrorView errorView;
		
		SettingsClickListener(DownloadErrorView errorView) {
			this.errorView = errorView;
		}
		
		@Override
		public final void onClick(View v) {
			ActivityLauncher.openSettings(errorView.context);
		}
	};
