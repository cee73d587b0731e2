package valnonix.apps.vd.util;

import android.content.Context;

/**
 * Hands the app's visibility (some activity started or none) on to the download side, which shows
 * progress notifications only while the app is not visible.
 */
public final class AppStateNotifier {

    /**
     * volatile, so a read on any thread sees the latest write without locking.
     */
    private static volatile boolean visible = false;

    private AppStateNotifier() {
    }

    public static void notifyForeground(Context context) {
        visible = true;
    }

    public static void notifyBackground(Context context) {
        visible = false;
    }

    public static boolean isAppVisible() {
        return visible;
    }
}
