/*
 * Gives static access to the SharedPreferences held by the application instance, fetched anew from
 * MyApplication on every call, with a shortcut for reading a boolean.
 */
package valnonix.apps.vd.prefs;

import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;

/**
 * The app's default SharedPreferences.
 */
public final class Prefs {

    private Prefs() {
    }

    public static SharedPreferences get() {
        return MyApplication.getInstance().getPrefs();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get().getBoolean(key, defaultValue);
    }
}
