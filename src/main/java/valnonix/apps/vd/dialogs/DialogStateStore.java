/*
 * Stores in a private SharedPreferences file whether the miner-block disable warning dialog has
 * been shown. The flag reads false until markMinerBlockDisableDialogShown writes true.
 */
package valnonix.apps.vd.dialogs;

import android.content.Context;
import android.content.SharedPreferences;

import valnonix.apps.vd.application.MyApplication;

public final class DialogStateStore {

    private static final String SETTINGS_NAME = "dialogStateSettings";
    private static final String WAS_MINER_BLOCK_DISABLE_DIALOG_SHOWN = "wasMinerBlockDisableDialogShown";

    public static boolean isMinerBlockDisableDialogShown() {
        SharedPreferences settings = getPreferences();
        // A key that was never written reads as false, so the first check reports the dialog as
        // not shown.
        return settings.getBoolean(WAS_MINER_BLOCK_DISABLE_DIALOG_SHOWN, false);
    }

    public static void markMinerBlockDisableDialogShown() {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit()
                .putBoolean(WAS_MINER_BLOCK_DISABLE_DIALOG_SHOWN, true)
                .apply();
    }

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
    }

}
