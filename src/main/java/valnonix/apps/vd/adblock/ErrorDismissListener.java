/*
 * Dismiss listener for the subscribe error dialog. It calls the stored callback's onDone once the
 * dialog closes.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.dialogs.DialogCallback;

final class ErrorDismissListener implements DialogInterface.OnDismissListener {
  final DialogCallback callback;

  ErrorDismissListener(DialogCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    callback.onDone();
  }
}
