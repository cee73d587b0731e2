/*
 * Filters the stored browsing history against the URL field's text. load reads all history items
 * from the DAO, and each filter call rebuilds the visible subset from that snapshot, so load must
 * run before filter or nothing matches. After each filter the listener learns whether to show or
 * hide the list, and a row tap reports the chosen URL through the same listener.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.HistoryItem;

/**
 * History suggestions for the text typed in the URL field: the visited pages whose address or
 * title contains it. The list is shown while there are matches and hidden otherwise; a tap opens
 * the suggestion.
 */
public final class HistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final HistoryListener listener;
	/**
	 * The whole history as last loaded; load replaces it and nothing here edits it.
	 */
	private List<HistoryItem> history = new ArrayList<>();
	/**
	 * The matches of the last filter call; these are what the list view shows.
	 */
	private final List<HistoryItem> shown = new ArrayList<>();

	public HistoryAdapter(MasterActivity activity, HistoryListener listener) {
		this.inflater = activity.getLayoutInflater();
		this.listener = listener;
	}

	public final void load() {
		history = DaoProvider.getHistoryDao().getAll();
	}

	public final void filter(CharSequence text) {
		// Both sides are lower-cased in the default locale, so matching ignores case; an empty
		// text is contained in every string, so it shows all loaded history.
		String term = text.toString().toLowerCase(Locale.getDefault());
		shown.clear();
		for (HistoryItem item : history) {
			if (item.getUrl().toLowerCase(Locale.getDefault()).contains(term)
					|| item.getTitle().toLowerCase(Locale.getDefault()).contains(term)) {
				shown.add(item);
			}
		}
		notifyDataSetChanged();
		// An empty result hides the list, e.g. text that no stored address or title contains.
		if (shown.isEmpty()) {
			listener.onHide();
		} else {
			listener.onShow();
		}
	}

	/**
	 * Empties the matches without calling the listener, so showing or hiding the list is left to
	 * the caller; the loaded history stays for the next filter.
	 */
	public final void clear() {
		shown.clear();
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return shown.size();
	}

	@Override
	public final HistoryItem getItem(int position) {
		return shown.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row gets new title, subtitle and click listener below, so it carries nothing
		// from its earlier item.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.browser_vc_list_row, parent, false);
		final HistoryItem item = getItem(position);
		((TextView) row.findViewById(R.id.rowTitle)).setText(item.getTitle());
		((TextView) row.findViewById(R.id.rowSubtitle)).setText(item.getUrl());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onUrlSelected(item.getUrl());
			}
		});
		return row;
	}
}
