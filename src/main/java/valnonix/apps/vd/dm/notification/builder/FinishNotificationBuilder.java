/*
 * Base for download-finished notifications, where only a title is required. The body text comes
 * from a resource read on each build, and a tap opens the file view. build checks the title, then
 * calls the subclass hooks prepareChannel and createBuilder in that order, so the channel exists
 * before the builder is bound to it.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.TitledNotificationBuilder;

public abstract class FinishNotificationBuilder implements TitledNotificationBuilder {
    private Context context;
    private String title;

    public FinishNotificationBuilder(Context context) {
        this.context = context;
    }

    @Override
    public final TitledNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final Notification build() {
        // Checked before prepareChannel, so a missing title throws without registering any
        // channel.
        if (title == null) {
            throw new RuntimeException("Title not set in download finish notification builder");
        }
        prepareChannel();
        // Auto-cancel removes the notification once it is tapped.
        return createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_finished)
                        .setContentTitle(title)
                        .setContentText(context.getResources().getString(R.string.notificationDownloadFinishedText))
                        .setContentIntent(PendingIntents.getFileViewIntent(context))
                        .setAutoCancel(true)
                        .build();
    }

    protected abstract void prepareChannel();
    protected abstract NotificationCompat.Builder createBuilder();

    protected final Context getContext() {
        return context;
    }
}
