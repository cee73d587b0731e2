/*
 * Builds the notification that a foreground download service shows. The first time any instance
 * builds, it registers a channel with minimal importance and no lights, vibration or badge. The
 * channel flag is static, so the channel is created once per process and later calls only build
 * the notification. Tapping the notification opens the download view through PendingIntents.
 */
package valnonix.apps.vd.dm.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.builder.PendingIntents;

/**
 * Creates notification used in Foreground Download Service.
 */
@TargetApi(Build.VERSION_CODES.O)
public final class ForegroundNotifier {
    private Context context;
    /**
     * Shared by all instances and never reset in this class. It is set only after
     * createNotificationChannel returns, so a failed registration is tried again on the next
     * build.
     */
    private static boolean channelCreated = false;

    public ForegroundNotifier(Context context) {
        this.context = context;
    }

    /**
     * Builds download service notification.
     */
    public final Notification buildNotification() {
        if (!channelCreated) {
            NotificationChannel channel = new NotificationChannel("SERVICE_FOREGROUND_CHANNEL_ID",
                    context.getString(R.string.notificationDownloadServiceChannelName),
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            NotificationManager mng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mng.createNotificationChannel(channel);
            channelCreated = true;
        }
        // The channel id must match the one registered above.
        return new NotificationCompat.Builder(context, "SERVICE_FOREGROUND_CHANNEL_ID")
                        .setSmallIcon(R.drawable.ic_stat_notify_foreground_service)
                        .setContentTitle(context.getString(R.string.notificationDownloadServiceText))
                        .setContentIntent(PendingIntents.getDownloadViewIntent(context))
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .build();
    }
}
