/*
 * Variant of the progress notification whose prepareChannel registers nothing.
 * ProgressNotificationBuilderBase sets all visible fields on the compat builder from
 * createBuilder.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class DefaultProgressNotificationBuilder extends ProgressNotificationBuilderBase {
    public DefaultProgressNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void prepareChannel() {
        // no channel initialization for old API
    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        return new NotificationCompat.Builder(getContext(), "");
    }
}
