/*
 * Drives each page load in a tab. When a page starts, the tab URL and the AdBlockManager current
 * URL are updated. Each resource request schedules a hiding-script injection and is checked
 * against two filters: blocked requests get a stub response, and allowed media URLs are handed to
 * the tab for download. When a page finishes, a hiding-script injection is attempted and the page
 * script is loaded. The class also records history, shows HTTP auth dialogs, and intercepts
 * external and abp:subscribe links.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.ads.InterstitialAds;
import valnonix.apps.vd.adblock.AbpSubscription;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.adblock.SubscriptionParser;
import valnonix.apps.vd.adblock.AdBlockDialogs;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.HistoryItem;
import valnonix.apps.vd.util.ExternalLinks;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.util.UrlUtils;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.dialogs.BrowserDialogs;

/**
 * Browser view client for handling main browser widget callbacks
 */
public class BrowserWebViewClient extends WebViewClient {
    /**
     * A null response tells WebView to load the resource normally.
     */
    private static final WebResourceResponse EMPTY_RESPONSE = null;
    private static final String TAG = BrowserWebViewClient.class.getSimpleName();
    /**
     * Computed once when the class loads and reused for every finished page.
     */
    private static final String PAGE_SCRIPT_URL = PageScript.getInjectionUrl();

    private Activity activity;
    TabManager pageCallbacks;
    private AdBlockManager adBlock;
    private AdBlocker requestFilter;
    private AdBlockController minerFilter;
    private boolean historyEnabled;

    public BrowserWebViewClient(Activity activity, TabManager pageCallbacks, AdBlockManager adBlock, boolean historyEnabled) {
        this.activity = activity;
        this.pageCallbacks = pageCallbacks;
        this.adBlock = adBlock;
        this.historyEnabled = historyEnabled;
        this.requestFilter = new AdBlocker();
        this.minerFilter = new AdBlockController();
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        // Reloads add no history entry, and both this client's flag and the global setting must be
        // on.
        if (!isReload && historyEnabled && AppSettings.isHistoryEnabled()) {
            boolean isFile;
            // The cheap prefix test runs first, then the parsed scheme confirms it. Only file URLs
            // are left out of history.
            if (url.startsWith("file://")) {
                String scheme = UriUtils.getScheme(url);
                isFile = scheme != null && scheme.equals("file");
            } else {
                isFile = false;
            }
            if (!isFile) {
                // The stored URL is the normalized original URL of the view, not the url argument,
                // matching the key used when titles arrive.
                String url2 = UrlUtils.normalize(webView.getOriginalUrl());
                DaoProvider.getHistoryDao().add(new HistoryItem(url2));
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageCallbacks.updateTabUrl(view, url);
        // Requests for the new page compare their page URL with this value, and setting it also
        // clears the inject flags for the page.
        adBlock.setCurrentUrl(url);
        InterstitialAds.tryShow();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The injection is skipped if the page already reported it done. The page script is loaded
        // every time.
        adBlock.injectForPage(view);
        view.loadUrl(PAGE_SCRIPT_URL);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        BrowserDialogs.createHttpAuthDialog(activity, host, realm, handler).show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        adBlock.scheduleInject(view);
        String currentUrl = adBlock.getCurrentUrl();
        if (requestFilter.matchesRule(url, currentUrl) || minerFilter.matchesRule(url, currentUrl)) {
            return BLOCKED_RESPONSE;
        }
        // This overload carries no gesture information, so false is passed and media is queued
        // rather than started.
        notifyMediaIntercepted(view, url, false);
        return EMPTY_RESPONSE;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        adBlock.scheduleInject(view);
        String currentUrl = adBlock.getCurrentUrl();
        if (requestFilter.shouldBlockRequest(request, currentUrl) || minerFilter.shouldBlockRequest(request, currentUrl)) {
            return BLOCKED_RESPONSE;
        }
        // A request made with a user gesture marks the media as recommended, which starts the
        // download at once.
        notifyMediaIntercepted(view, request.getUrl().toString(), request.hasGesture());
        return EMPTY_RESPONSE;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrlOverride(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads share one rule set through handleUrlOverride.
        return handleUrlOverride(view, request.getUrl().toString());
    }

    /**
     * Returns true when the app handled the URL itself, so WebView does not load it, and false to
     * let WebView load it. ExternalLinks.open is given only the context, not the URL.
     */
    private boolean handleUrlOverride(WebView view, String url) {
        if (ExternalLinks.isExternalLink(url)) {
            ExternalLinks.open(view.getContext());
            return true;
        } else if (url.startsWith("abp:subscribe")) {
            // The dialog appears only for a valid subscription not yet added; otherwise a failure
            // toast is shown. Either way true is returned, so the abp link is never loaded as a
            // page.
            AbpSubscription subscription = SubscriptionParser.parse(url);
            if (subscription.isValid() && ! subscription.isAlreadyAdded()) {
                AdBlockDialogs.createSubscribeDialog(activity, subscription.getTitle(), subscription.getUrl(),
                        subscription.getRequiredTitle(), subscription.getRequiredUrl()).show();
            } else {
                Toast.makeText(activity, R.string.browserViewContainerAdBlockSubscriptionFailed, Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return false;
    }

    /**
     * Non-media URLs are ignored. The tab call is posted to the UI thread because request
     * interception runs elsewhere. Recommended media starts downloading, and all other media is
     * queued.
     */
    private void notifyMediaIntercepted(final WebView view, final String url, final boolean recommended) {
        if (LinkUtil.isMediaUrl(url)) {
            new StringBuilder("Intercepted media type: ").append(recommended ? "recommended" : "other")
                    .append(", url: ").append(url);
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (recommended) {
                        pageCallbacks.startTabDownload(view, url);
                    } else {
                        pageCallbacks.queueTabDownload(view, url);
                    }
                }
            });
        }
    }

    /**
     * A non-null response stops WebView from fetching the resource itself, and this one carries no
     * data stream.
     */
    private static final WebResourceResponse BLOCKED_RESPONSE = new WebResourceResponse("text/plain", "utf-8", null);
}
