package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Defines fluent builder of a notification that only has a variable title.
 */
public interface TitledNotificationBuilder {
    /**
     * Returns a builder, so setTitle(t).build() can be chained.
     */
    TitledNotificationBuilder setTitle(String title);

    /**
     * Builds notification using data that was previously set.
     */
    Notification build();
}
