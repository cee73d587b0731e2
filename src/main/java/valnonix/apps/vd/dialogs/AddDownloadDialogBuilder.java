package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.z;

/**
 * Builder that wraps any dismiss listener behind its own DismissHandler.
 */
public final class AddDownloadDialogBuilder extends z {

    Activity activity;
    boolean keepOpen = false;
    DialogInterface.OnDismissListener dismissListener;

    public AddDownloadDialogBuilder(Activity context) {
        super(context);
        this.activity = context;
        // Registered through super so that the override below cannot replace it.
        super.a(new DismissHandler(this));
    }

    public final z setKeepOpen() {
        this.keepOpen = true;
        return this;
    }

    /**
     * Stores the listener for DismissHandler to call instead of registering it directly.
     */
    @Override
    public final z a(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

}
