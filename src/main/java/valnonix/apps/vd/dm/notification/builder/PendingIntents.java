package valnonix.apps.vd.dm.notification.builder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.activity.MasterActivity;

/**
 * Creates {@code PendingIntent}s that can be used for notifications.
 */
public final class PendingIntents {
    /**
     * Extra key that MasterActivity reads to choose which view to open.
     */
    private final static String INTENT_START_ACTIVITY_PARAM_NAME = "APP_START_VIEW";
    private final static String INTENT_START_ACTIVITY_PARAM_DOWNLOAD = "SHOW_DOWNLOAD_VIEW_PARAM";
    private final static String INTENT_START_ACTIVITY_PARAM_FILE = "SHOW_FILE_VIEW_PARAM";


    /**
     * Constructs {@code PendingIntent} that triggers MasterActivity
     * to show view that lists files.
     */
    public static PendingIntent getFileViewIntent(final Context context) {
        return createPendingIntent(context, INTENT_START_ACTIVITY_PARAM_FILE);
    }

    /**
     * Constructs {@code PendingIntent} that triggers MasterActivity
     * to show view that lists downloads.
     */
    public static PendingIntent getDownloadViewIntent(final Context context) {
        return createPendingIntent(context, INTENT_START_ACTIVITY_PARAM_DOWNLOAD);
    }

    private static PendingIntent createPendingIntent(
            Context context,
            String targetView) {
        Intent appStartIntent = new Intent(context, MasterActivity.class);
        appStartIntent.putExtra(INTENT_START_ACTIVITY_PARAM_NAME, targetView);

        // Every call uses request code 0 with the same component, so the intents match.
        // FLAG_UPDATE_CURRENT makes the newest extra replace the earlier one, and all
        // notifications share the most recent target view.
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                appStartIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
}
