package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builder for dialogs with text input that wraps any dismiss listener behind its own
 * DismissHandler, which can also hide the soft keyboard on dismiss.
 */
public final class InputDialogBuilder extends AlertDialog.Builder {

    Activity activity;
    /**
     * Off by default. Only setHideKeyboardOnDismiss turns it on, and nothing turns it off again.
     */
    boolean hideKeyboardOnDismiss = false;
    /**
     * DismissHandler gets this builder, so a listener set after construction is still reachable
     * from it.
     */
    DialogInterface.OnDismissListener dismissListener;

    public InputDialogBuilder(Activity context) {
        super(context);
        this.activity = context;
        // Registered through super so that the override below cannot replace it.
        super.setOnDismissListener(new DismissHandler(this));
    }

    public final AlertDialog.Builder setHideKeyboardOnDismiss() {
        this.hideKeyboardOnDismiss = true;
        return this;
    }

    /**
     * Stores the listener for DismissHandler to call instead of registering it directly.
     */
    @Override
    public final AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

}
