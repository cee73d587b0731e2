/*
 * Focus handler for URL fields: gaining focus closes the right drawer, and losing it moves the
 * cursor to position 0, which requires the view to be an EditText.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.View;
import android.widget.EditText;

final class UrlFocusListener implements View.OnFocusChangeListener {
	final BrowserViewContainer browser;

	UrlFocusListener(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			browser.activity.closeRightDrawer();
		} else {
			((EditText) v).setSelection(0);
		}

	}
}
