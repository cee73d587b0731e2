/*
 * Base for the ongoing download-progress notification. Callers set the title, percent and pending
 * flag, and build throws until all three are set, then calls prepareChannel and createBuilder in
 * that order. The pending flag overrides the percent for both the text and the bar. The
 * notification is marked ongoing and opens the download view on tap.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.ProgressNotificationBuilder;

public abstract class ProgressNotificationBuilderBase implements ProgressNotificationBuilder {
    private Context context;
    private String title;
    /**
     * Boxed so that null means "not set yet". Values persist across builds.
     */
    private Integer percent;
    private Boolean pending;
    private String downloadingText;
    private String pendingText;

    public ProgressNotificationBuilderBase(Context context) {
        this.context = context;
        // Both texts are read once at construction and reused by every build.
        this.downloadingText = context.getResources().getString(R.string.notificationDownloadingText);
        this.pendingText = context.getResources().getString(R.string.downloadPending);
    }

    @Override
    public final ProgressNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final ProgressNotificationBuilder setPercent(int percent) {
        // Stored unchecked, while setProgress below uses 100 as its maximum.
        this.percent = percent;
        return this;
    }

    @Override
    public final ProgressNotificationBuilder setPending(boolean pending) {
        this.pending = pending;
        return this;
    }

    @Override
    public final Notification build() {
        if (title == null) {
            throw new RuntimeException("Title not set in download progress notification builder");
        }
        if (pending == null) {
            throw new RuntimeException("IsPending flag not set in download progress notification builder");
        }
        if (percent == null) {
            throw new RuntimeException("Percent progress not set in download progress notification builder");
        }
        prepareChannel();
        // When pending, the pending text shows with an empty determinate bar. At percent 0, the
        // bare downloading text shows with an indeterminate bar. Otherwise, for example at 42, the
        // text becomes the downloading text plus " (42%)" and the bar shows 42 of 100.
        return createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_progress)
                        .setContentTitle(title)
                        .setContentText(pending ? pendingText : ((percent == 0) ? downloadingText : (downloadingText + " (" + percent.toString() + "%)")))
                        .setProgress(100, pending ? 0 : percent, (pending || (percent != 0)) ? false: true)
                        .setOngoing(true)
                        .setContentIntent(PendingIntents.getDownloadViewIntent(context))
                        .build();
    }

    protected abstract void prepareChannel();
    protected abstract NotificationCompat.Builder createBuilder();

    protected final Context getContext() {
        return context;
    }
}
