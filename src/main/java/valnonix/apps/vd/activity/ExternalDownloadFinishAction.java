/*
 * A dialog callback that closes the external download activity when the dialog reports it is done.
 * All other callbacks keep NoOpDialogCallback's behaviour.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.dialogs.NoOpDialogCallback;

final class ExternalDownloadFinishAction extends NoOpDialogCallback {

    final ExternalDownloadActivity activity;

    ExternalDownloadFinishAction(ExternalDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDone() {
        activity.finish();
    }
}
