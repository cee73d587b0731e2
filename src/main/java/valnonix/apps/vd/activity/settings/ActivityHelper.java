/*
 * Static helpers shared by the settings screens. Each entry point first inflates the given layout,
 * installs the view with id toolbar as the support action bar and turns on its home control.
 * showFragment then puts a preference fragment into the content frame. handleHomeItem routes the
 * home button to back navigation, and registerPrefListener attaches a listener to the
 * application-wide preferences.
 */
package valnonix.apps.vd.activity.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.util.ActionBarHome;

public final class ActivityHelper {

  public static void setContent(AppCompatActivity activity, int layoutResId) {
    initActivity(activity, layoutResId);
  }

  public static void showFragment(AppCompatActivity activity, int layoutResId, PreferenceFragment fragment) {
    initActivity(activity, layoutResId);
    // initActivity has to run first, because settingsContentFrame only exists once the layout is
    // inflated, and the fragment replaces whatever that frame held.
    activity.getFragmentManager().beginTransaction().replace(R.id.settingsContentFrame, fragment).commit();
  }

  public static boolean handleHomeItem(AppCompatActivity activity, MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      activity.onBackPressed();
      return true;
    }
    return false;
  }

  public static void registerPrefListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    // This reads the preferences that MyApplication loads in onCreate, so it depends on that
    // having run.
    MyApplication.getInstance().getPrefs().registerOnSharedPreferenceChangeListener(listener);
  }

  private static void initActivity(AppCompatActivity activity, int layoutResId) {
    activity.setContentView(layoutResId);
    activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
    ActionBarHome.enable(activity.getSupportActionBar());
  }

}
