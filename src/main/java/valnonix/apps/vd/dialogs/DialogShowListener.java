package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

/**
 * Runs once the dialog is shown, because only then does the positive button exist to be rewired.
 */
final class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final Activity activity;
    final EditText urlInput;
    final DialogCallback callback;
    final AddDownloadClickListener addListener;

    DialogShowListener(AlertDialog dialog, Activity activity,
                       EditText urlInput, DialogCallback callback, AddDownloadClickListener addListener) {
        this.dialog = dialog;
        this.activity = activity;
        this.urlInput = urlInput;
        this.callback = callback;
        this.addListener = addListener;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // replace the button's click behaviour
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // A click on this button checks the URL first, then hands it to the dialog's own listener.
        button.setOnClickListener(new ValidateUrlClickListener(this));
    }
}
