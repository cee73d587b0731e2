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
        return createPendingIntent(context, INTENT_START_ACTIVITY_PARAM_FILE, 1);
    }

    /**
     * Constructs {@code PendingIntent} that triggers MasterActivity
     * to show view that lists downloads.
     */
    public static PendingIntent getDownloadViewIntent(final Context context) {
        return createPendingIntent(context, INTENT_START_ACTIVITY_PARAM_DOWNLOAD, 2);
    }

    private static PendingIntent createPendingIntent(
            Context context,
            String targetView,
            int requestCode) {
        Intent appStartIntent = new Intent(context, MasterActivity.class);
        appStartIntent.putExtra(INTENT_START_ACTIVITY_PARAM_NAME, targetView);

        // Each target view has its own request code, so FLAG_UPDATE_CURRENT only refreshes the
        // extra of the same target and a notification keeps the view it was built for.
        return PendingIntent.getActivity(
                context,
                requestCode,
                appStartIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
