/*
 * Cancel button handler for the storage warning: records the warning as ignored, then resets the
 * container, which clears and refreshes it.
 */
package valnonix.apps.vd.viewcontainer.internal;

import android.view.View;

import valnonix.apps.vd.settings.AppSettings;

final class CancelClickListener implements View.OnClickListener {
	
	final ViewContainer container;

	CancelClickListener(ViewContainer container) {
		this.container = container;
	}

	@Override
	public final void onClick(View view) {
		AppSettings.ignoreStorageWarning();
		
		container.reset();
	}
}
