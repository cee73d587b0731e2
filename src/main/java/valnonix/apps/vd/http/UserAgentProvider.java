/*
 * Chooses the User-Agent header for HttpRequest. When the default is turned off in AppSettings,
 * the custom string from settings is used. Otherwise a fixed browser string is built once and
 * cached.
 */
package valnonix.apps.vd.http;

import android.os.Build;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.AppSettings;

public final class UserAgentProvider {

    private static String userAgent;

    public static String getUserAgent() {
        // Settings are read on every call, so switching to a custom agent takes effect at once.
        if (!AppSettings.useDefaultUserAgent())
            return AppSettings.getCustomUserAgent();

        // The default is computed once per process and cached, so a later change to the tablet
        // resource is not picked up.
        if (userAgent == null) {
            // On KitKat and later, the tablet flag from resources picks the tablet or phone
            // string. Older versions cache an empty agent, which HttpRequest leaves unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean isTablet = MyApplication.getInstance().getResources().getBoolean(R.bool.isTablet);
                userAgent = isTablet
                        ? "Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 7 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30"
                        : "Mozilla/5.0 (Linux; U; Android 4.3; Google Nexus 4 Build/JLS36G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            } else {
                userAgent = "";
            }
        }
        return userAgent;
    }

}
