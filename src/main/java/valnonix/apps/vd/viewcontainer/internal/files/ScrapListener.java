/*
 * When the list recycles a row view, cancels any load its FileViewHolder has pending; views with
 * no holder tag are skipped.
 */
package valnonix.apps.vd.viewcontainer.internal.files;

import android.view.View;
import android.widget.AbsListView;

final class ScrapListener implements AbsListView.RecyclerListener {
	@Override
	public final void onMovedToScrapHeap(View view) {
		FileViewHolder holder = (FileViewHolder) view.getTag();

		if (holder != null) {
			holder.cancelLoad();
		}
	}
}
