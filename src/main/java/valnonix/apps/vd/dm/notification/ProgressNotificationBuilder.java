package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Defines fluent builder of downloading progress notification.
 */
public interface ProgressNotificationBuilder {
    /**
     * Each setter returns this, so calls can be chained before build().
     */
    ProgressNotificationBuilder setTitle(String title);
    ProgressNotificationBuilder setPercent(int percent);
    ProgressNotificationBuilder setPending(boolean pending);

    /**
     * Builds notification using data that was previously set.
     */
    Notification build();
}
