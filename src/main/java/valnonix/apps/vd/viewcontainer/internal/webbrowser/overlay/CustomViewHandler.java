package valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import valnonix.apps.vd.R;
import valnonix.apps.vd.toolbar.BrowserState;

/**
 * Shows a page's full-screen view (e.g. a playing video) over the browser and the toolbar.
 */
public final class CustomViewHandler {

	private final FrameLayout container;
	private final BrowserState toolbarHolder;
	private View customView;
	private WebChromeClient.CustomViewCallback callback;

	public CustomViewHandler(View browserRootView, BrowserState toolbarHolder) {
		this.container = (FrameLayout) browserRootView.findViewById(R.id.customViewContainer);
		this.toolbarHolder = toolbarHolder;
	}

	public final boolean isShowing() {
		return customView != null;
	}

	/**
	 * A second view while one is shown is refused, as WebChromeClient asks.
	 */
	public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// The shown view stays; the new one is refused through its own callback.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		this.callback = callback;
		container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.setVisibility(View.VISIBLE);
		// The toolbar is hidden so the view covers the whole screen.
		toolbarHolder.getToolbar().setVisibility(View.GONE);
	}

	/**
	 * The page left full screen itself.
	 */
	public final void hideCustomView() {
		// Nothing is shown: repeated calls do nothing.
		if (customView == null) {
			return;
		}
		container.removeView(customView);
		container.setVisibility(View.GONE);
		toolbarHolder.getToolbar().setVisibility(View.VISIBLE);
		// Cleared last, after the views are restored.
		customView = null;
		callback = null;
	}

	/**
	 * The user left full screen (back key): the page is told as well.
	 */
	public final void hide() {
		// Kept before hideCustomView clears it; the page is told only after the views are removed.
		WebChromeClient.CustomViewCallback pending = callback;
		hideCustomView();
		if (pending != null) {
			pending.onCustomViewHidden();
		}
	}
}
