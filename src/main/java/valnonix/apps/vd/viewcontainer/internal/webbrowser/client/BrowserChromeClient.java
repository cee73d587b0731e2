/*
 * Forwards WebView chrome callbacks to the app. Progress goes to a listener and to AdBlockManager,
 * which may inject the hiding script. Page titles update history, icons go to bookmarks, and
 * fullscreen custom views go to a handler. Geolocation prompts are answered by a settings policy,
 * file choosers are opened through the activity launcher, and console messages may be logged.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.result.ActivityResultListener;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.settings.PageProgressListener;
import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.Logger;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.BookmarkManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.CustomViewHandler;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.BrowserDialogs;

/**
 * Browser chrome client that handles main browser widget callbacks.
 */
public class BrowserChromeClient extends WebChromeClient {
    private BookmarkManager bookmarks;
    private AdBlockManager adBlock;
    private PageProgressListener progressListener;
    private boolean historyEnabled;
    /**
     * This client owns its own AdBlocker instance for popup rules, apart from the filters in the
     * view client.
     */
    private AdBlocker popupBlocker;
    private CustomViewHandler customViewHandler;
    private MasterActivity activity;
    private static final String TAG = BrowserChromeClient.class.getSimpleName();

    public BrowserChromeClient(MasterActivity activity, BookmarkManager bookmarks, AdBlockManager adBlock,
                               CustomViewHandler customViewHandler, PageProgressListener progressListener, boolean historyEnabled) {
        this.activity = activity;
        this.bookmarks = bookmarks;
        this.adBlock = adBlock;
        this.customViewHandler = customViewHandler;
        this.progressListener = progressListener;
        this.historyEnabled = historyEnabled;
        this.popupBlocker = new AdBlocker();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is updated first, then AdBlockManager, which may inject the hiding script
        // at this progress value.
        progressListener.setProgress(newProgress);
        adBlock.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (historyEnabled) {
            // The title is keyed by the normalized original URL, the same key
            // doUpdateVisitedHistory uses when it adds the entry. Nothing is written when history
            // is off for this client.
            DaoProvider.getHistoryDao().updateTitle(UrlUtils.normalize(view.getOriginalUrl()), title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // The icon is saved under the current URL, not the original one, so after a redirect it
        // belongs to the final address.
        this.bookmarks.saveIcon(view.getUrl(), icon);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customViewHandler.showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        customViewHandler.hideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Either way false is returned, so WebView opens no new window and resultMsg is left
        // unused. The rule lookup compares the view's URL with the ad-block current URL.
        if (popupBlocker.hasRule(view.getUrl(), adBlock.getCurrentUrl())) {
            return false;
        }
        return false;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // ALLOW and DENY answer at once with retain set to true, so WebView keeps the choice for
        // that origin. ASK hands the callback to a dialog. Any other value leaves the prompt
        // unanswered.
        switch (AppSettings.getGeolocationPolicy()) {
            case ALLOW: callback.invoke(origin, true, true); break;
            case DENY: callback.invoke(origin, false, true); break;
            case ASK: BrowserDialogs.createGeolocationDialog(activity, origin, callback).show(); break;
            default: break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback callback, FileChooserParams fileChooserParams) {
        // parseResult turns the result code and intent into the URI array the page expects.
        // Returning true commits this client to calling the callback later.
        ActivityResultListener resultListener = new ActivityResultListener() {
            @Override
            public final void onActivityResult(int resultCode, Intent data) {
                callback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            }
        };
        ActivityLauncher.showFileChooser(activity, fileChooserParams, resultListener);
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A message is logged only when its source id is non-null and empty. Returning true marks
        // every message as handled by this client.
        if (consoleMessage.sourceId() != null && consoleMessage.sourceId().isEmpty()) {
            Logger.logConsoleMessage(TAG, consoleMessage);
        }
        return true;
    }
}
