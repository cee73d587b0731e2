package valnonix.apps.vd.layout;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Layout parameters shared by the browser's views.
 */
public final class Layouts {

	/** A tab item in the horizontal tab strip: as wide as its content, the strip's height. */
	public static final LinearLayout.LayoutParams DEFAULT_PARAMS = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/** A WebView filling its container. */
	public static final FrameLayout.LayoutParams WEB_VIEW_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Not instantiable; the class only holds the shared constants.
	 */
	private Layouts() {
	}
}
