package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.settings.ActivityHelper;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.dialogs.DialogStateStore;
import valnonix.apps.vd.prefs.Prefs;

/**
 * Adblock preferences screen; it keeps the page URL so later screens can offer that page's host.
 */
public class AdBlockSettingsActivity extends AppCompatActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static Intent createIntent(Context caller, String pageUrl) {
		final Intent intent = new Intent(caller, AdBlockSettingsActivity.class);
		intent.putExtras(PageUrlArguments.toBundle(pageUrl));
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final PreferenceFragment settingsFragment = new AdBlockSettingsActivity$AdBlockSettingsFragment();
		// Reads the URL back and then rewraps it, so a missing URL reaches the fragment as "" and
		// not as null.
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
			// The warning appears only when miner blocking is now off, and only once: the shown
			// flag is set when the dialog button is pressed.
			if (!Prefs.getBoolean("minerBlockEnable", true)
					&& !DialogStateStore.isMinerBlockDisableDialogShown()) {
				DialogFactory.createMinerBlockDisableWarningDialog(AdBlockSettingsActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DialogStateStore.markMinerBlockDisableDialogShown();
							}
						}).show();
			}
		}
	}

}
