/*
 * Typed getters and setters over the default SharedPreferences, grouped into download, file,
 * browser and app settings. Every read goes through Prefs.get() and falls back to a default when
 * the key is absent. Writes use apply(), which updates memory at once and saves to disk in the
 * background. Integer settings go through getInt and putInt, which keep them as strings so list
 * preferences can show and edit them.
 */
package valnonix.apps.vd.settings;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import valnonix.apps.vd.prefs.Prefs;

/**
 * The app's settings, read from and written to the default SharedPreferences. Numbers are kept
 * as strings, the way a list preference stores them.
 */
public final class AppSettings {

    /** What the browser does when a page asks for the location. */
    public enum GeolocationPolicy {
        ALLOW, DENY, ASK
    }

    private AppSettings() {
    }

    private static SharedPreferences prefs() {
        return Prefs.get();
    }

    private static int getInt(String key, int defaultValue) {
        // The stored string must parse as an int: a default of 2 is read back as "2" and then 2,
        // while a non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(prefs().getString(key, String.valueOf(defaultValue)));
    }

    private static void putInt(String key, int value) {
        prefs().edit().putString(key, String.valueOf(value)).apply();
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /* Downloads */

    /** The folder downloads go to; by default the shared Download folder. */
    public static String getDownloadDirectory() {
        // The default path is computed on each call, even when a folder is stored.
        return prefs().getString("downloadDirectoryRoot",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
    }

    public static void setDownloadDirectory(String path) {
        prefs().edit().putString("downloadDirectoryRoot", path).apply();
    }

    public static int getMaxConcurrentTasks() {
        return getInt("downloadMaxConcurrentTasks", 2);
    }

    public static void setMaxConcurrentTasks(int count) {
        putInt("downloadMaxConcurrentTasks", count);
    }

    public static boolean askBeforeDownload() {
        return prefs().getBoolean("downloadAskBeforeDownload", true);
    }

    public static boolean isDownloadOnlyOnWifi() {
        return prefs().getBoolean("downloadOnlyOnWifi", false);
    }

    public static boolean isPowerSavingWarningEnabled() {
        return prefs().getBoolean("downloadPowerSavingWarning", true);
    }

    public static void disablePowerSavingWarning() {
        putBoolean("downloadPowerSavingWarning", false);
    }

    public static boolean isStorageWarningIgnored() {
        return prefs().getBoolean("storageWarningIgnored", false);
    }

    public static void ignoreStorageWarning() {
        putBoolean("storageWarningIgnored", true);
    }

    /**
     * Free and total bytes of the download folder's storage as "free/total", or "" when the folder
     * cannot be examined.
     */
    public static String getStorageInfo() {
        File dir = new File(getDownloadDirectory());
        // Walks up to the nearest existing ancestor: if /sdcard/Movies/vd is missing but its
        // parent exists, the statistics are those of /sdcard/Movies.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        // Reached when no ancestor exists, as with a relative path whose parents are all missing.
        if (dir == null) {
            return "";
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            // Both values are in bytes, e.g. "1073741824/8589934592" for 1 GiB free of 8 GiB.
            return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /* Files */

    public static boolean showFolderPathHeader() {
        return prefs().getBoolean("fileShowCurrentFilePath", true);
    }

    public static boolean isConfirmDelete() {
        return prefs().getBoolean("fileConfirmDelete", true);
    }

    public static boolean isShowHiddenFiles() {
        return prefs().getBoolean("fileShowHiddenFiles", false);
    }

    /* Browser */

    /** The browser sends its built-in agent unless a custom one is set. */
    public static boolean useDefaultUserAgent() {
        // An empty or unset agent string means the built-in agent.
        return getCustomUserAgent().length() == 0;
    }

    public static String getCustomUserAgent() {
        return prefs().getString("browserUserAgent", "");
    }

    public static String getHomePage() {
        return prefs().getString("browserHomePage", "about:blank");
    }

    public static boolean isHistoryEnabled() {
        return prefs().getBoolean("browserHistoryEnabled", true);
    }

    public static int getHistoryMaxSize() {
        return getInt("browserHistoryMaxSize", 100);
    }

    public static boolean isSuggestionsEnabled() {
        return prefs().getBoolean("browserSuggestionsEnabled", true);
    }

    public static boolean isClearDataOnExit() {
        return prefs().getBoolean("browserClearDataOnExit", false);
    }

    public static GeolocationPolicy getGeolocationPolicy() {
        // The stored text must be exactly ALLOW, DENY or ASK, because valueOf throws
        // IllegalArgumentException on anything else; ASK is the default when the key is unset.
        return GeolocationPolicy.valueOf(prefs().getString("browserGeolocationPolicy", GeolocationPolicy.ASK.name()));
    }

    public static void setMaxTabs(int count) {
        putInt("browserMaxTabs", count);
    }

    /* App */

    public static boolean isFirstRun() {
        // Returns true until markFirstRunDone stores false.
        return prefs().getBoolean("appFirstRun", true);
    }

    public static void markFirstRunDone() {
        putBoolean("appFirstRun", false);
    }
}
