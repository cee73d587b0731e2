package valnonix.apps.vd.dm.notification;

import android.app.Notification;

/**
 * Defines fluent builder of a notification with a variable title and text.
 */
public interface TextualNotificationBuilder {
    /**
     * Each setter returns a builder, so calls chain, as in setTitle(t).setText(s).build().
     */
    TextualNotificationBuilder setTitle(String title);
    TextualNotificationBuilder setText(String text);

    /**
     * Builds notification using data that was previously set.
     */
    Notification build();
}
