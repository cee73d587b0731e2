package valnonix.apps.vd.util;

import android.support.v7.app.ActionBar;

/**
 * Gives an activity's action bar its home button, which the drawer toggle or the settings
 * screens' back handling answers.
 */
public final class ActionBarHome {

    public static void enable(ActionBar actionBar) {
        // Shows the up arrow and makes the home button clickable.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
