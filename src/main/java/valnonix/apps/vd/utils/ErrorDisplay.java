package valnonix.apps.vd.utils;

import android.app.Activity;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.media.MediaFetchException;

/**
 * Tells the user that no media could be fetched from a page.
 */
public final class ErrorDisplay {

    private ErrorDisplay() {
    }

    public static void show(Activity activity, String url, MediaFetchException error) {
        // The link fills the string resource's format argument.
        String message = activity.getString(R.string.mediaFetchErrorMsg, url);
        // The cause's text is appended in parentheses only when it has one.
        if (error.getMessage() != null) {
            message += " (" + error.getMessage() + ")";
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
