package valnonix.apps.vd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.AppSettings;

/**
 * State of the device's network connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetwork();
        // No active network reads as disconnected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        // Ethernet counts as Wi-Fi here, so a wired connection meets the Wi-Fi-only setting.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI
                    || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * Whether downloads may run on the current connection: any connection, or only Wi-Fi when the
     * settings ask for it.
     */
    public static boolean isDownloadConnectionAvailable() {
        // The setting is read on every call, so a change applies at the next check.
        return AppSettings.isDownloadOnlyOnWifi() ? isWifiConnected() : isConnected();
    }

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
