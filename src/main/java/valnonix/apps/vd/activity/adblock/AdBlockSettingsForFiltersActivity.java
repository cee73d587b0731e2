/*
 * Filter-list manager screen. A FilterListAdapter shows the stored filter subscriptions and
 * collects the ones the user removes, but nothing is written while the list is being edited. When
 * the screen stops, all removed filters go to a new AdBlocker in a single call, and a short toast
 * reports the update.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.ActivityHelper;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.model.Filter;

public class AdBlockSettingsForFiltersActivity extends AppCompatActivity {

	private FilterListAdapter filterAdapter;

	public static Intent createIntent(Context caller) {
		return new Intent(caller, AdBlockSettingsForFiltersActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHelper.setContent(this, R.layout.adblock_settings_for_filters_activity);

		filterAdapter = new FilterListAdapter(this);
		ListView filterList = (ListView) findViewById(R.id.activeFilterList);
		filterList.setAdapter(filterAdapter);
		// The empty view appears whenever the adapter has no rows, including after the user
		// removes the last filter.
		filterList.setEmptyView(findViewById(R.id.activeFilterListEmptyView));
	}

	@Override
	protected void onStop() {
		super.onStop();
		List<Filter> removedFilters = filterAdapter.getRemovedFilters();
		// When nothing was removed, both the AdBlocker call and the toast are skipped.
		if (removedFilters.size() > 0) {
			AdBlocker adBlocker = new AdBlocker();
			adBlocker.removeSubscriptions(removedFilters);
			Toast.makeText(this, R.string.adBlockFilterListManageUpdatingRemovedFiltersMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = ActivityHelper.handleHomeItem(this, item);
		if (result) {
			return result;
		}

		return super.onOptionsItemSelected(item);
	}
}
