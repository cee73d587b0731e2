package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.LinkUtil;

/**
 * Opens YouTube links in YouTube; any other URL is downloaded through the dialog's
 * AddDownloadClickListener, and the dialog closes.
 */
final class ValidateUrlClickListener implements View.OnClickListener {
    private final DialogShowListener showListener;

    ValidateUrlClickListener(DialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View view) {
        final Activity activity = showListener.activity;
        String url = showListener.urlInput.getText().toString();

        // An empty URL shows a message and the dialog stays.
        if (url.length() == 0) {
            Toast.makeText(activity, R.string.addDownloadDialogNoUrlErrorMsg, Toast.LENGTH_SHORT).show();
            url = null;
        }

        if (url != null && !url.isEmpty()) {
            if (LinkUtil.isYoutubeLink(url)) {
                ActivityLauncher.openYoutube(activity, url);
            } else {
                showListener.addListener.onClick(showListener.dialog, DialogInterface.BUTTON_POSITIVE);
                showListener.dialog.dismiss();
            }
        }
    }
}
