package valnonix.apps.vd.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holder of the toolbar area of the master activity: hosts the Toolbar, lets the screens put their
 * own views into it (URL edit, path view) and shows an overlay view (the find bar) in its place.
 */
public class BrowserState {

	private final Toolbar toolbar;
	private View overlay;
	private boolean overlayShown;

	public BrowserState(View toolbarContainer) {
		// The container must hold a Toolbar. The first one found depth-first is used.
		this.toolbar = findToolbar(toolbarContainer);
	}

	public final Toolbar getToolbar() {
		return toolbar;
	}

	/**
	 * The toolbar's themed context, for inflating views that go into the toolbar.
	 */
	public final Context getContext() {
		return toolbar.getContext();
	}

	/**
	 * Called on every screen switch: the overlay of the previous screen is removed. The screens'
	 * own views stay; each screen removes them itself when it is hidden.
	 */
	public final void reset() {
		hideToolbarOverlay();
		// Hiding first makes the toolbar visible even when no overlay is set. clearToolbarOverlay
		// returns early in that case.
		clearToolbarOverlay();
	}

	public final void pause() {
		// Hides only. The overlay stays in the layout so it can be shown again.
		hideToolbarOverlay();
	}

	public final void release() {
		// Takes the overlay out of the layout and drops the reference.
		clearToolbarOverlay();
	}

	public final void addToolbarView(View view, ViewGroup.LayoutParams params) {
		// A view can have only one parent. Detaching first lets a view move here from another
		// parent, where addView would throw.
		detach(view);
		toolbar.addView(view, params);
	}

	/**
	 * Does nothing for a view that is not in the toolbar.
	 */
	public final void removeToolbarView(View view) {
		if (view.getParent() == toolbar) {
			toolbar.removeView(view);
		}
	}

	/**
	 * True while an overlay is shown over the toolbar.
	 */
	public final boolean isOverlayShown() {
		return overlay != null && overlayShown;
	}

	/**
	 * The overlay takes the toolbar's place in its parent; it stays hidden until
	 * showToolbarOverlay().
	 */
	public final void setToolbarOverlayView(View view) {
		// The same view again: nothing changes, and it keeps its current visibility.
		if (overlay == view) {
			return;
		}
		// The previous overlay is removed and the toolbar made visible before the new one is
		// placed.
		clearToolbarOverlay();
		ViewGroup parent = (ViewGroup) toolbar.getParent();
		detach(view);
		// GONE, so it takes no space beside the visible toolbar until shown.
		view.setVisibility(View.GONE);
		// Right after the toolbar in the same parent, so it sits where the toolbar was once the
		// toolbar is GONE.
		parent.addView(view, parent.indexOfChild(toolbar) + 1,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		overlay = view;
	}

	public final void showToolbarOverlay() {
		// Without an overlay the toolbar stays visible.
		if (overlay == null) {
			return;
		}
		overlay.setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.GONE);
		overlayShown = true;
	}

	public final void hideToolbarOverlay() {
		if (overlay != null) {
			overlay.setVisibility(View.GONE);
		}
		// The toolbar is made visible even when there is no overlay.
		toolbar.setVisibility(View.VISIBLE);
		overlayShown = false;
	}

	public final void clearToolbarOverlay() {
		if (overlay == null) {
			return;
		}
		hideToolbarOverlay();
		detach(overlay);
		overlay = null;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private static Toolbar findToolbar(View view) {
		if (view instanceof Toolbar) {
			return (Toolbar) view;
		}
		// Depth-first, children in layout order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Toolbar found = findToolbar(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
