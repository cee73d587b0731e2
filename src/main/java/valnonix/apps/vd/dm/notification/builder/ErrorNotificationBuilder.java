/*
 * Base for download-error notifications. Callers set a title and text through the fluent setters.
 * build checks both, runs the subclass hooks prepareChannel and createBuilder in that order, and
 * fills in the icon, title, text, auto-cancel and a tap action that opens the download view. Title
 * and text stay set after build, so one instance can build again.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.notification.TextualNotificationBuilder;

public abstract class ErrorNotificationBuilder implements TextualNotificationBuilder {
    private Context context;
    private String title;
    private String text;
    private String prefix;

    public ErrorNotificationBuilder(Context context) {
        this.context = context;
        // Read once here and reused by every build. build joins it to the text with one space, so
        // prefix "Error:" and text "timeout" give "Error: timeout".
        this.prefix = context.getResources().getString(R.string.notificationDownloadErrorTextPrefix);
    }

    @Override
    public final TextualNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public final TextualNotificationBuilder setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    public final Notification build() {
        // Both checks run before prepareChannel, so a failed build registers no channel. Empty
        // strings pass both checks.
        if (title == null) {
            throw new RuntimeException("Title not set in download error notification builder");
        }
        if (text == null) {
            throw new RuntimeException("Text not set in download error notification builder");
        }
        prepareChannel();
        return createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_error)
                        .setContentTitle(title)
                        .setContentText(prefix + " " + text)
                        .setContentIntent(PendingIntents.getDownloadViewIntent(context))
                        .setAutoCancel(true)
                        .build();
    }

    protected abstract void prepareChannel();
    protected abstract NotificationCompat.Builder createBuilder();

    protected final Context getContext() {
        return context;
    }
}
