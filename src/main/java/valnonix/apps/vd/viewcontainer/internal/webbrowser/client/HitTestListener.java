/*
 * Reacts to a long press on a WebView by reading its hit-test result and showing a dialog for the
 * kind of thing pressed: link, image, image link, email address or phone number. For both link
 * types the href is requested asynchronously, and the dialog is shown later from a Handler once
 * WebView fills in the message. Returning true consumes the long press; unknown types return
 * false.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.net.MailTo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.PhoneNumbers;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.BrowserDialogs;

/**
 * Handles browser view long tap detections
 */
public class HitTestListener implements OnLongClickListener {
    private static final String TAG = HitTestListener.class.getSimpleName();
    Activity activity;
    TabManager callbacks;

    public HitTestListener(Activity activity, TabManager callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast requires that this listener is only registered on WebView instances.
        WebView webView = (WebView) v;
        HitTestResult result = webView.getHitTestResult();
        if (result == null)
            return false;
        switch (result.getType()) {
            case HitTestResult.SRC_ANCHOR_TYPE: {
                new StringBuilder("Anchor HitTestResult type, with data: ").append(result.getExtra());
                // WebView fills the message data with "url" and "title" keys and sends it to this
                // Handler, which is bound to the current thread's looper. An empty url shows no
                // dialog.
                webView.requestFocusNodeHref(new Handler() {
                    @Override
                    public final void handleMessage(Message msg) {
                        String title = msg.getData().getString("title", "");
                        String url = msg.getData().getString("url", "");
                        if (!url.isEmpty())
                            BrowserDialogs.createLinkDialog(activity, callbacks, title, url).show();
                    }
                }.obtainMessage());
                return true;
            }
            case HitTestResult.IMAGE_TYPE: {
                new StringBuilder("Image HitTestResult type, with data: ").append(result.getExtra());
                String url = result.getExtra();
                // The title falls back in order: a display name from the last URL segment, then
                // the page title, then the image URL itself.
                String title = FileUtils.toDisplayName(UriUtils.getLastSegment(url));
                if (title == null || title.isEmpty())
                    title = webView.getTitle();
                if (title == null || title.isEmpty())
                    title = url;
                BrowserDialogs.createImageDialog(activity, callbacks, title, url).show();
                return true;
            }
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                new StringBuilder("Image anchor HitTestResult type, with data: ").append(result.getExtra());
                webView.requestFocusNodeHref(new Handler() {
                    @Override
                    public final void handleMessage(Message msg) {
                        String url = msg.getData().getString("url", "");
                        // Only the link URL is checked, so the dialog may receive an empty image
                        // URL.
                        String imageUrl = msg.getData().getString("src", "");
                        if (!url.isEmpty())
                            BrowserDialogs.createImageLinkDialog(activity, callbacks, imageUrl, url).show();
                    }
                }.obtainMessage());
                return true;
            }
            case HitTestResult.EMAIL_TYPE: {
                new StringBuilder("Email HitTestResult type, with data: ").append(result.getExtra());
                String emailUrl = result.getExtra();
                if (!MailTo.isMailTo(emailUrl)) {
                    emailUrl = "mailto:" + emailUrl;
                }
                BrowserDialogs.createEmailDialog(activity, emailUrl).show();
                return true;
            }
            case HitTestResult.PHONE_TYPE: {
                new StringBuilder("Phone HitTestResult type, with data: ").append(result.getExtra());
                String phoneUrl = PhoneNumbers.toPhoneUrl(result.getExtra());
                BrowserDialogs.createPhoneDialog(activity, phoneUrl).show();
                return true;
            }
            default: {
                new StringBuilder("Unsupported HitTestResult type: ").append(result.getType()).append(" - discarding");
                // Returning false leaves the long press unconsumed for other handlers.
                return false;
            }
        }
    }
}
