/*
 * Finishes the download destination picker when the attached view is clicked, leaving the download
 * directory setting untouched.
 */
package valnonix.apps.vd.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final DownloadDestinationPickActivity activity;

    FinishClickListener(DownloadDestinationPickActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
