package valnonix.apps.vd.util;

import valnonix.apps.vd.prefs.Prefs;

/**
 * Features the user can switch off once for good; the flags are kept in the app's preferences.
 */
public final class AppFeatures {

    private static final String TUTORIAL_DISABLED = "tutorialDisabled";

    public static boolean isTutorialDisabled() {
        return Prefs.getBoolean(TUTORIAL_DISABLED, false);
    }

    public static void disableTutorial() {
        // Nothing here sets the flag back. apply() saves in the background.
        Prefs.get().edit().putBoolean(TUTORIAL_DISABLED, true).apply();
    }
}
