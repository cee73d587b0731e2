/*
 * Variant of the finish notification that registers a low-importance channel with vibration and
 * badges on, then binds each compat builder to that channel id. FinishNotificationBuilder.build
 * calls prepareChannel before createBuilder, so the channel is registered first.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;

public final class ChannelFinishNotificationBuilder extends FinishNotificationBuilder {
    /**
     * Static, so all instances share one registration per process. It is independent of the flags
     * of the error and progress variants.
     */
    private static boolean channelCreated = false;

    public ChannelFinishNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void prepareChannel() {
        if (!channelCreated) {
            NotificationChannel channel = new NotificationChannel("DOWNLOAD_FINISH_CHANNEL_ID",
                    getContext().getString(R.string.notificationDownloadFinishedChannelName),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] { 500 });
            channel.setShowBadge(true);
            NotificationManager mng =
                    (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mng.createNotificationChannel(channel);
            channelCreated = true;
        }
    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        // The id must match the one passed to NotificationChannel in prepareChannel.
        return new NotificationCompat.Builder(getContext(), "DOWNLOAD_FINISH_CHANNEL_ID");
    }
}
