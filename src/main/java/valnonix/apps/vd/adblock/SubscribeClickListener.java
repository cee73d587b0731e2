/*
 * Handles the subscribe dialog's positive button. It reads the title and location the user typed
 * and adds that subscription, adding the required list first when both of its values are
 * non-empty. If either field is empty, a short toast appears instead and nothing is added.
 */
package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import valnonix.apps.vd.R;

final class SubscribeClickListener implements DialogInterface.OnClickListener {

  final EditText titleField;
  final EditText locationField;
  final Activity activity;
  final String requiresTitle;
  final String requiresLocation;

  SubscribeClickListener(EditText titleField, EditText locationField, Activity activity, String requiresTitle,
                         String requiresLocation) {
    this.titleField = titleField;
    this.locationField = locationField;
    this.activity = activity;
    this.requiresTitle = requiresTitle;
    this.requiresLocation = requiresLocation;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    final String ftitle;
    final String flocation;
    ftitle = titleField.getText().toString();
    flocation = locationField.getText().toString();
    if (!ftitle.isEmpty() && !flocation.isEmpty()) {
      // The required list is added before the chosen one. A link parsed without requiresTitle
      // leaves it as "", so this step is skipped.
      if (!requiresTitle.isEmpty() && !requiresLocation.isEmpty()) {
        AdBlocker.addSubscription(requiresTitle, requiresLocation);
      }
      AdBlocker.addSubscription(ftitle, flocation);
    } else {
      Toast.makeText(activity, R.string.adBlockSubscribeDialogNoNameMsg, Toast.LENGTH_SHORT).show();
    }
  }
}
