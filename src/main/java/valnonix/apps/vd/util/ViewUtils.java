package valnonix.apps.vd.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class ViewUtils {

	/**
	 * Both delayed actions run 200 ms after the call.
	 */
	private static final long DELAY_MS = 200;

	private ViewUtils() {
	}

	public static void hide(View view) {
		// Uses the view's window token, so it acts on the window the view is in.
		inputMethodManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideWithDelay(final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				hide(view);
			}
		}, DELAY_MS);
	}

	/**
	 * Delayed, so the view has its focus when the keyboard opens.
	 */
	public static void showWithDelay(final View view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				// SHOW_IMPLICIT marks a request the user did not explicitly make.
				inputMethodManager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, DELAY_MS);
	}

	private static InputMethodManager inputMethodManager(View view) {
		return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
