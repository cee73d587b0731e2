package valnonix.apps.vd.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.DownloadDestinationPickActivity;
import valnonix.apps.vd.settings.AppSettings;

/**
 * The app settings screen: one preference for each setting the user changes, stored under the
 * keys AppSettings reads. The download folder entry opens the folder picker.
 */
public class AppSettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.showFragment(this, R.layout.adblock_settings_activity, new AppSettingsFragment());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ActivityHelper handles the home item; any other item goes to the default handling.
		return ActivityHelper.handleHomeItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Static, so the system can recreate the fragment without an instance of the outer activity.
	 */
	public static class AppSettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.app_settings);

			// The key must match the one in app_settings. findPreference returns null for an
			// unknown key, and this call would then throw.
			findPreference("downloadDirectoryRoot").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					// Returning true marks the click as handled.
					startActivity(new Intent(getActivity(), DownloadDestinationPickActivity.class));
					return true;
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			// The picker changes the folder, so its summary is read again when the screen returns.
			findPreference("downloadDirectoryRoot").setSummary(AppSettings.getDownloadDirectory());
		}
	}
}
