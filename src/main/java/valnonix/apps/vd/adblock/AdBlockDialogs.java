/*
 * Builds the two dialogs used for filter subscriptions. The error dialog puts the location into a
 * localized message and tells the callback through its dismiss listener. The subscribe dialog
 * shows a form filled in with a title and location. Its positive button passes both fields, plus
 * the required list's title and location, to SubscribeClickListener, which adds the subscriptions.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dialogs.InputDialogBuilder;
import valnonix.apps.vd.dialogs.DialogCallback;
import valnonix.apps.vd.dialogs.DismissClickListener;

public final class AdBlockDialogs {

  public static AlertDialog createErrorDialog(Context context, String location, DialogCallback callback) {
    final AlertDialog.Builder builder;
    builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.adBlockSubscribeErrorDialogTitle);
    // The summary resource is used as a format string, and location fills its placeholder.
    builder.setMessage(String.format(context.getResources().getString(R.string.adBlockSubscribeErrorDialogSummary), location));
    builder.setPositiveButton(R.string.okButton, new ErrorOkListener(callback));
    // Pressing an AlertDialog button also dismisses it, so onDone runs from here whether the
    // dialog closes by OK or some other way.
    builder.setOnDismissListener(new ErrorDismissListener(callback));
    return builder.create();
  }

  public static AlertDialog createSubscribeDialog(Activity activity, String title, String location, String requiresTitle, String requiresLocation) {
    final InputDialogBuilder builder;
    final View view;
    final EditText titleField;
    final EditText locationField;
    builder = new InputDialogBuilder(activity);
    // The layout is inflated with a null root because the view goes to the dialog builder and not
    // into a parent.
    view = activity.getLayoutInflater().inflate(R.layout.adblock_dialog_subscribe, null);
    titleField = (EditText) view.findViewById(R.id.name);
    locationField = (EditText) view.findViewById(R.id.url);
    titleField.setText(title);
    locationField.setText(location);
    builder.setTitle(R.string.adBlockSubscribeDialogTitle);
    // setHideKeyboardOnDismiss is called before setView and before the buttons are added.
    builder.setHideKeyboardOnDismiss();
    builder.setView(view);
    builder.setPositiveButton(R.string.adBlockSubscribeDialogPositiveButton,
        new SubscribeClickListener(titleField, locationField, activity, requiresTitle, requiresLocation));
    builder.setNegativeButton(R.string.adBlockSubscribeDialogNegativeButton, new DismissClickListener());
    return builder.create();
  }

}
