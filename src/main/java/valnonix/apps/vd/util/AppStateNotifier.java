package valnonix.apps.vd.util;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's visibility (some activity started or none) on to the download side, which shows
 * progress notifications only while the app is not visible.
 */
public final class AppStateNotifier {

    /** Told on the main thread each time the app comes to the foreground or goes to the background. */
    public interface Listener {
        void onAppStateChanged(Context context, boolean visible);
    }

    private static volatile boolean visible = false;
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private AppStateNotifier() {
    }

    public static void notifyForeground(Context context) {
        setVisible(context, true);
    }

    public static void notifyBackground(Context context) {
        setVisible(context, false);
    }

    public static boolean isAppVisible() {
        return visible;
    }

    public static void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void setVisible(Context context, boolean value) {
        visible = value;
        for (Listener listener : listeners) {
            listener.onAppStateChanged(context, value);
        }
    }
}
