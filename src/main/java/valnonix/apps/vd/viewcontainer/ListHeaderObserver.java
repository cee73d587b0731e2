/*
 * After each data change, sets both the list header and the container's empty-message header to
 * the adapter's current path.
 */
package valnonix.apps.vd.viewcontainer;

import android.database.DataSetObserver;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import valnonix.apps.vd.viewcontainer.internal.files.FileListAdapter;

final class ListHeaderObserver extends DataSetObserver {
	final FileViewContainer container;
	private WeakReference adapterRef;
	private TextView headerView;

	public ListHeaderObserver(FileViewContainer container, FileListAdapter adapter, TextView headerView) {
		this.container = container;
		this.headerView = headerView;
		// The adapter is held only weakly. Once the adapter is collected, onChanged finds null and
		// does nothing.
		this.adapterRef = new WeakReference(adapter);
	}

	@Override
	public final void onChanged() {
		final FileListAdapter adapter = (FileListAdapter) adapterRef.get();
		if (adapter != null) {
			final String currentPath = adapter.getCurrentPath();
			headerView.setText(currentPath);
			container.emptyHeader.setText(currentPath);
		}
	}

}
