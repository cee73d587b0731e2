/*
 * Variant of the error notification whose prepareChannel registers nothing.
 * ErrorNotificationBuilder sets every visible field on the compat builder that createBuilder
 * returns.
 */
package valnonix.apps.vd.dm.notification.builder;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class DefaultErrorNotificationBuilder extends ErrorNotificationBuilder {

    public DefaultErrorNotificationBuilder(Context context) {
        super(context);
    }

    @Override
    protected void prepareChannel() {
        // nothing to prepare
    }

    @Override
    protected NotificationCompat.Builder createBuilder() {
        return new NotificationCompat.Builder(getContext(), "");
    }

}
