/*
 * Variant of the progress notification that registers a low-importance channel with badges off on
 * the first build, then binds every compat builder to it. ProgressNotificationBuilderBase.build
 * runs prepareChannel before createBuilder.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;

public final class ChannelProgressNotificationBuilder extends ProgressNotificationBuilderBase {

    /**
     * Static, so the channel is registered at most once per process across all instances.
     */
    private static boolean channelCreated = false;

    public ChannelProgressNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void prepareChannel() {
        if (!channelCreated) {
            NotificationChannel channel = new NotificationChannel("DOWNLOAD_PROGRESS_CHANNEL_ID",
                    getContext().getString(R.string.notificationDownloadingChannelName),
                    NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager mng =
                    (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mng.createNotificationChannel(channel);
            channelCreated = true;
        }
    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        // The id must equal the one registered in prepareChannel.
        return new NotificationCompat.Builder(getContext(), "DOWNLOAD_PROGRESS_CHANNEL_ID");
    }
}
