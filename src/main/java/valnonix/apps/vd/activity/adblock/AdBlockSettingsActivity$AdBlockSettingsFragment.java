package valnonix.apps.vd.activity.adblock;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.NetworkUtils;

/**
 * Wires the three action items from R.xml.adblock_settings; each findPreference key must exist in
 * that XML or the setter throws.
 */
public class AdBlockSettingsActivity$AdBlockSettingsFragment extends PreferenceFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.adblock_settings);

    // "Update" action item
    Preference checkForFilterUpdatesPref = findPreference("adBlockFilterListUpdate");
    checkForFilterUpdatesPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      public boolean onPreferenceClick(Preference preference) {
        // With no connection, nothing is refreshed and only a long toast is shown.
        if (!NetworkUtils.isConnected()) {
          Toast.makeText(getActivity(), R.string.adBlockFilterListManualUpdateNoConnectionMsg, Toast.LENGTH_LONG).show();
        } else {
          // Both blockers are refreshed; refreshIfEnabled leaves any that is turned off alone.
          new AdBlocker().refreshIfEnabled();
          new AdBlockController().refreshIfEnabled();
          Toast.makeText(getActivity(), R.string.adBlockFilterListManualUpdateScheduledUpdateMsg, Toast.LENGTH_SHORT).show();
        }
        return true;
      }
    });

    // "Open the white list" action item
    Preference whiteListPref = findPreference("adBlockWhiteList");
    whiteListPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      public boolean onPreferenceClick(Preference preference) {
        // The page URL comes from the fragment arguments and is "" when missing, never null.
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
