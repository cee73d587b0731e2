/*
 * Click handler for a filter row's remove button. It takes the Filter from the button's tag and
 * marks it removed in the adapter, asking for confirmation first only when the filter is EasyList.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.DialogInterface;
import android.view.View;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.model.Filter;

final class RemoveFilterClickListener implements View.OnClickListener {
	final FilterListAdapter adapter;

	RemoveFilterClickListener(FilterListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		final Filter tag = (Filter) v.getTag();
		// Display confirmation dialog only if EasyList is going to be removed.
		boolean easyListRemoven = tag.getId() == 0L
				&& tag.getName().equals("EasyList");
		// Both checks must hold, so a filter named EasyList with an id other than 0 is removed
		// without asking.
		if (easyListRemoven) {
			DialogFactory.createCustomDialog(adapter.activity, R.string.adBlockFilterListManageEasyListRemoveDialogTitle,
					R.string.adBlockFilterListManageEasyListRemoveDialogSummary, R.string.removeButton,
					R.string.cancelButton, new DialogInterface.OnClickListener() {
						public final void onClick(DialogInterface dialog, int which) {
							markRemoved(tag);
						}
					}).show();
		} else {
			markRemoved(tag);
		}
	}

	/**
	 * Adds the filter to the adapter's removed list, reloads the visible list from the DAO without
	 * it, and refreshes the rows; the subscription itself is deleted only later, when the filter
	 * screen stops.
	 */
	final void markRemoved(Filter tag) {
		adapter.removedFilters.add(tag);
		adapter.filters = adapter.loadFilters();
		adapter.notifyDataSetChanged();
	}
}
