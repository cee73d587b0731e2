/*
 * Click listener for the error dialog's OK button. It keeps the callback but does nothing itself,
 * so onDone comes from the dismiss listener.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.dialogs.DialogCallback;

final class ErrorOkListener implements DialogInterface.OnClickListener {
  final DialogCallback callback;

  ErrorOkListener(DialogCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
  }
}
