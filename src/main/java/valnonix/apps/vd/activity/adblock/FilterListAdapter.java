/*
 * List adapter for the filter manager. It loads every stored subscription and hides those the user
 * has marked removed; the removals are kept only in memory, in removedFilters. Each row shows the
 * filter's name and its attribution, or its URL when it has no attribution. Each row's remove
 * button carries its Filter as a tag, so RemoveFilterClickListener knows which filter to drop.
 */
package valnonix.apps.vd.activity.adblock;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Filter;

public final class FilterListAdapter extends BaseAdapter {

	Activity activity;
	List<Filter> filters;
	/**
	 * Raw list filled by RemoveFilterClickListener and handed out by getRemovedFilters; nothing in
	 * this adapter ever clears it.
	 */
	List removedFilters = new ArrayList();

	/**
	 * A single listener instance serves every row; the row is identified by the button's tag, not
	 * by the listener.
	 */
	private RemoveFilterClickListener removeClickListener = new RemoveFilterClickListener(this);

	public FilterListAdapter(Activity inActivity) {
		activity = inActivity;
		// Field initialisers run before the constructor body, so removedFilters is already an
		// empty list when this first load runs.
		filters = loadFilters();
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		View view;
		TextView nameView;
		TextView attributionView;

		// A row is inflated and wired only when no recycled view is given; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			view = this.activity.getLayoutInflater().inflate(R.layout.adblock_settings_for_filters_item, null);

			FilterViewHolder newViewHolder = new FilterViewHolder();
			{
				nameView = (TextView) view.findViewById(R.id.filterName);
				newViewHolder.nameView = nameView;
			}
			{
				attributionView = (TextView) view.findViewById(R.id.filterAttribution);
				newViewHolder.attributionView = attributionView;
			}
			{
				ImageButton button = (ImageButton) view.findViewById(R.id.removeButton);
				button.setOnClickListener(removeClickListener);
				newViewHolder.removeButton = button;
			}

			view.setTag(newViewHolder);
		} else {
			view = convertView;
		}

		Filter filter = getFilter(position);
		FilterViewHolder viewHolder = (FilterViewHolder) view.getTag();
		viewHolder.nameView.setText(filter.getName());
		viewHolder.attributionView.setText(filter.hasAttribution() ? filter.getAttribution() : filter.getUrl());
		// The button is tagged again on every bind, because a recycled button may still carry the
		// filter from its previous row.
		viewHolder.removeButton.setTag(filter);
		return view;
	}

	public final int getCount() {
		return filters.size();
	}

	public final Object getItem(int position) {
		return getFilter(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	private Filter getFilter(int position) {
		return filters.get(position);
	}

	public final List getRemovedFilters() {
		return this.removedFilters;
	}

	final List<Filter> loadFilters() {
		List<Filter> allFilters = DaoProvider.getAdblockSubscriptionDao().getAll();

		List<Filter> filtersForFilterList = new ArrayList<Filter>(16);
		for (Filter filter : allFilters) {
			// Filters are reloaded from the DAO each time, so a removed entry is matched here
			// through Filter.equals.
			if (!this.removedFilters.contains(filter)) {
				filtersForFilterList.add(filter);
			}
		}

		return filtersForFilterList;
	}
}
