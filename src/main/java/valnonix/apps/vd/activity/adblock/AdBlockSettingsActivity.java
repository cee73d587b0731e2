/*
 * Adblock settings screen. It hosts a preference fragment built from the adblock_settings resource
 * and reacts to the ad and miner blocking switches while it is open. The page URL it was opened
 * with moves from the intent extras into the fragment arguments, and from there to the whitelist
 * screen when that item is clicked. The fragment's other items start a manual filter refresh or
 * open the filter manager.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.ActivityHelper;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.dialogs.DialogStateStore;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.NetworkUtils;

public class AdBlockSettingsActivity extends AppCompatActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Wraps the page URL with PageUrlArguments so onCreate can read it back from the intent
	 * extras.
	 */
	public static Intent createIntent(Context caller, String pageUrl) {
		final Intent intent = new Intent(caller, AdBlockSettingsActivity.class);
		intent.putExtras(PageUrlArguments.toBundle(pageUrl));
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PreferenceFragment settingsFragment = new AdBlockSettingsFragment();
		// The URL is unpacked and packed again rather than the extras being passed through, so a
		// missing URL reaches the fragment as an empty string.
		settingsFragment.setArguments(PageUrlArguments.toBundle(PageUrlArguments.getPageUrl(getIntent().getExtras())));

		ActivityHelper.showFragment(this, R.layout.adblock_settings_activity, settingsFragment);
		ActivityHelper.registerPrefListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getPrefs().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The helper gets the first chance at the item; anything it does not consume falls back to
		// the default handling.
		boolean result = ActivityHelper.handleHomeItem(this, item);
		if (result) {
			return result;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Each switch updates only its own blocker. onCreate registers this listener and onDestroy
		// unregisters it.
		if (key.equals("adBlockEnable")) {
			new AdBlocker().updateIfNeeded();
		} else if (key.equals("minerBlockEnable")) {
			new AdBlockController().updateIfNeeded();
			// The warning appears only when miner blocking has just been turned off and the dialog
			// has not yet been marked as shown; the default of true means an unset value counts as
			// enabled.
			if (!Prefs.getBoolean("minerBlockEnable", true)
					&& !DialogStateStore.isMinerBlockDisableDialogShown()) {
				DialogFactory.createMinerBlockDisableWarningDialog(AdBlockSettingsActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is recorded as shown only when this listener fires;
								// if it never fires, the warning can appear again on a later
								// disable.
								DialogStateStore.markMinerBlockDisableDialogShown();
							}
						}).show();
			}
		}
	}

	/**
	 * Preference fragment for the adblock screen; its arguments hold the page URL passed in by the
	 * activity.
	 */
	public static class AdBlockSettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.adblock_settings);

			// "Update" action item
			Preference checkForFilterUpdatesPref = findPreference("adBlockFilterListUpdate");
			// Checks connectivity first. Offline, it only shows a long toast. Online, it asks both
			// the ad blocker and the controller to refresh if enabled, then confirms with a short
			// toast.
			checkForFilterUpdatesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					if (!NetworkUtils.isConnected()) {
						Toast.makeText(getActivity(), R.string.adBlockFilterListManualUpdateNoConnectionMsg, Toast.LENGTH_LONG).show();
					} else {
						new AdBlocker().refreshIfEnabled();
						new AdBlockController().refreshIfEnabled();
						Toast.makeText(getActivity(), R.string.adBlockFilterListManualUpdateScheduledUpdateMsg, Toast.LENGTH_SHORT).show();
					}
					// Returning true reports the click as handled in both the offline and the
					// online case.
					return true;
				}
			});

			// "Open the white list" action item
			Preference whiteListPref = findPreference("adBlockWhiteList");
			whiteListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Forwards the page URL from the fragment arguments to the whitelist screen;
					// it is an empty string when none was given.
					ActivityLauncher.openWhiteList(getActivity(), PageUrlArguments.getPageUrl(getArguments()));
					return true;
				}
			});

			// "Manage adblock filters" action item
			Preference manageFilterListPref = findPreference("adBlockFilterListManage");
			manageFilterListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					ActivityLauncher.openFilterManager(getActivity());
					return true;
				}
			});
		}
	}
}
