package valnonix.apps.vd.update;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.prefs.Prefs;

/**
 * Asks the URL in the setting updateCheckUrl for the latest version: a plain text answer whose
 * first line is the version name and second line the page of that version. With no URL set, no
 * check is made. The latest version found is kept in the preferences.
 */
public final class UpdateChecker {

    private static final String CHECK_URL = "updateCheckUrl";
    private static final String LATEST_VERSION = "latestAppVersionName";
    private static final String LATEST_URL = "latestAppVersionUrl";

    public final void check(final VersionCheckListener listener) {
        final String checkUrl = Prefs.get().getString(CHECK_URL, "");
        // With no URL set no request is made, and the listener is never called.
        if (checkUrl.isEmpty()) {
            return;
        }
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(checkUrl).openConnection();
                    try {
                        // Only the first two lines are read. A line that is missing comes back
                        // null.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        return new String[]{reader.readLine(), reader.readLine()};
                    } finally {
                        // Runs whether reading succeeded or threw.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // No answer: the check is tried again on the next start.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] latest) {
                // No answer, or fewer than two lines: the stored version is left as it was.
                if (latest == null || latest[0] == null || latest[1] == null) {
                    return;
                }
                // Both values are trimmed, so surrounding spaces or a trailing \r do not reach the
                // comparison or the stored page.
                Prefs.get().edit()
                        .putString(LATEST_VERSION, latest[0].trim())
                        .putString(LATEST_URL, latest[1].trim())
                        .commit();
                // The dialog comes only when the stored latest is newer than the installed
                // version.
                if (isNewVersionAvailable()) {
                    listener.showNewVersionDialog(latest[0].trim());
                }
            }
        }.executeOnExecutor(ThreadPools.networkExecutor);
    }

    public static boolean isNewVersionAvailable() {
        SharedPreferences prefs = Prefs.get();
        // LATEST_URL is absent before the first successful check, so this is false until then.
        return prefs.contains(LATEST_URL) && compare(prefs.getString(LATEST_VERSION, ""), installedVersion()) > 0;
    }

    public static String getLatestUrl() {
        return Prefs.get().getString(LATEST_URL, null);
    }

    private static String installedVersion() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown installed version compares like "0", so any latest with a non-zero part
            // counts as newer.
            return "";
        }
    }

    /**
     * Compares dotted version names part by part as numbers: "1.10" is newer than "1.9".
     */
    static int compare(String a, String b) {
        // A null b (e.g. no versionName) counts as "".
        String[] as = a.split("\\."), bs = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Missing parts count as 0: "1.2" equals "1.2.0".
            int x = i < as.length ? number(as[i]) : 0;
            int y = i < bs.length ? number(bs[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            // A part that is not a plain number counts as 0, so "1.2-beta" compares as 1.0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
