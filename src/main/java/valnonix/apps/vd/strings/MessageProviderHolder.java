/*
 * Holds one process-wide MessageProvider backed by app resources. It is created when the class
 * first loads, so MyApplication's instance must exist by then.
 */
package valnonix.apps.vd.strings;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.files.messages.MessageProvider;

public final class MessageProviderHolder {
    private static final MessageProvider provider = new AndroidMessageProvider(MyApplication.getInstance());

    public static MessageProvider getProvider() {
        return provider;
    }
}
