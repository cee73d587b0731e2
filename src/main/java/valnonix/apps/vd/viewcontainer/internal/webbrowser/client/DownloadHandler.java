/*
 * Receives download requests from the WebView and picks a file name, first from the
 * Content-Disposition attachment name and otherwise from the URL. Blocked URLs are dropped. If no
 * name can be found, the URL is opened outside the app. Otherwise the download is either confirmed
 * in a dialog or added directly, depending on a setting.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.webkit.DownloadListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.dialogs.DialogFactory;
import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.util.ExternalOpener;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.viewcontainer.BrowserContainer;

/**
 * Download listener for web browser view
 */
public final class DownloadHandler implements DownloadListener {
    private static final String TAG = BrowserContainer.class.getSimpleName();
    /**
     * Case-insensitive and found anywhere in the header, but it must run to the end. Group 1
     * captures an optional quote and \1 requires the same quote to close. For example, attachment;
     * filename="clip.mp4" gives group 2 = clip.mp4, while a header without "attachment" does not
     * match.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile(
            "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    private Activity activity;

    public DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String disposition, String mimetype, long length) {
        if (LinkUtil.isBlocked(url)) {
            return;
        }
        // Null here means no header, no match, a parse error, or a name containing a path
        // separator.
        String filename = parseFileName(disposition);
        // Without an attachment file name the name comes from the URL.
        if (filename == null || filename.isEmpty()) {
            filename = LinkUtil.fileNameFromUrl(url);
        }
        if (filename == null || filename.length() <= 0) {
            // With no name from either source, the URL is handed to an external opener instead of
            // the download manager.
            ExternalOpener.openExternally(activity, url);
        } else {
            if (AppSettings.askBeforeDownload()) {
                DialogFactory.createAddDownloadDialogWithUrl(activity, filename, url).show();
            } else {
                new DownloadManager().addDownload(filename, url);
            }
        }
    }

    private static String parseFileName(String disposition) {
        String filename = null;
        try {
            if (disposition != null && disposition.length() != 0) {
                Matcher matcher = CONTENT_DISPOSITION_PATTERN.matcher(disposition);
                if (matcher.find()) {
                    filename = matcher.group(2);
                }
                // Names containing a slash or backslash are discarded, which sends the method back
                // to the name from the URL.
                if (filename != null &&
                        (filename.contains("/") || filename.contains("\\"))) {
                    filename = null;
                }
                return filename;
            }
        } catch(Exception ex) {
            new StringBuilder("Can't parse contentDisposition: ")
                    .append(disposition).append(", because of exception: ")
                    .append(ex.getMessage());
        }
        return null;
    }
}
