package valnonix.apps.vd.viewcontainer;

import android.view.LayoutInflater;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.settings.PageProgressListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.BrowserViewContainer;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.events.BrowserEventListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.events.DefaultBrowserEventListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlListener;

/**
 * A {@link BrowserContainer} implementation for managing the browser controls.
 * 
 */
public class BrowserContainer extends BrowserViewContainer {

	/**
	 * Construct a {@link BrowserContainer} for a given {@link MasterActivity},
	 * a given {@link BrowserState} and {@link PageProgressListener}.
	 * 
	 * @param master the master activity.
	 * @param state the browser state.
	 * @param settings the settings.
	 */
	public BrowserContainer(MasterActivity master, BrowserState state, PageProgressListener settings) {
		// The superclass builds the controls through the three factory methods below.
		super(master, state, settings);
	}

	@Override
	protected final UrlEdit createUrlEdit(LayoutInflater inflater) {
		// The layout root must be a UrlEdit, otherwise the cast throws ClassCastException. It is
		// inflated without a parent.
		return (UrlEdit)inflater.inflate(R.layout.browser_vc_url_edit, null);
	}

	@Override
	protected final UrlListener createUrlListener() {
		// Submitted text goes through UrlEditSubmitListener, which adds a scheme or turns the text
		// into a search.
		return new UrlEditSubmitListener(this);
	}

	@Override
	protected final BrowserEventListener createOptions() {
		// Uses the default event handling, with no container-specific options.
		return new DefaultBrowserEventListener();
	}

}
