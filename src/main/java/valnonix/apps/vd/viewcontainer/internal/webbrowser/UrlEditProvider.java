/*
 * Builds each URL field the tab manager requests. The subclass creates the field, and this factory
 * attaches a text watcher for history suggestions, a focus listener and a chain of enter key
 * listeners.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.view.LayoutInflater;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.Action;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.EnterKeyListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;

final class UrlEditProvider implements UrlEditFactory {
	final BrowserViewContainer browser;

	UrlEditProvider(BrowserViewContainer browser) {
		this.browser = browser;
	}

	@Override
	public final UrlEdit createUrlEdit(Action action) {
		// Inflates with the browser state's context.
		UrlEdit editText = browser.createUrlEdit(LayoutInflater.from(browser.state.getContext()));
		editText.addTextChangedListener(new UrlTextWatcher(browser));
		EnterKeyListener enterKeyListener = new EnterKeyListener();
		// Enter listeners are added in this order: hide suggestions, run the given Action, then
		// the subclass listener from createUrlListener, which is created anew for each field.
		enterKeyListener.addListener(new UrlSubmitListener(browser));
		enterKeyListener.addListener(new UrlEnterListener(browser, action));
		enterKeyListener.addListener(browser.createUrlListener());
		editText.setOnKeyListener(enterKeyListener);
		editText.setOnFocusChangeListener(new UrlFocusListener(browser));
		return editText;
	}
}
