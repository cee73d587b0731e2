package valnonix.apps.vd.viewcontainer;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.viewcontainer.internal.files.ViewHost;

/**
 * Pool of row views reclaimed from lists that left the screen; the next list takes its rows from
 * here before inflating new ones.
 */
final class RecyclingViewHost implements ViewHost {
	private final List<View> pool = new ArrayList<>();

	/**
	 * Returns null when the pool is empty.
	 */
	@Override
	public View getView() {
		// Takes from the end, so the last row added is reused first and no other entries shift.
		return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
	}

	@Override
	public void setItems(List list) {
		pool.addAll(list);
	}

	@Override
	public void claimView(View view) {
		// A view that is not pooled leaves the pool unchanged.
		pool.remove(view);
	}
}
