/*
 * Builds fully configured WebViews for browser tabs. The constructor stores the shared
 * collaborators, and createWebView wires them into each new view. It creates one AdBlockManager
 * per view and hands that same instance to the web view client, the chrome client and the
 * JavaScript interface. createDefaultWebView loads the home page only when homePageEnabled is set;
 * otherwise the view starts blank.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.factory;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.layout.Layouts;
import valnonix.apps.vd.http.UserAgentProvider;
import valnonix.apps.vd.settings.PageProgressListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.BookmarkManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.CustomViewHandler;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.AdBlockManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserChromeClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.BrowserWebViewClient;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.DownloadHandler;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.HitTestListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.MyJsInterface;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

/**
 * Provides factory methods to create and instantiate WebViews.
 */
public final class WebViewFactory {

    private MasterActivity activity;
    private TabManager controller;
    private BookmarkManager bookmarks;
    private CustomViewHandler customViewHandler;
    private PageProgressListener progressListener;
    private boolean homePageEnabled;

    /**
     * Passed to both the web view client and the chrome client of every view this factory creates.
     */
    private boolean historyEnabled;

    public WebViewFactory(
            final MasterActivity activity,
            final TabManager controller,
            final BookmarkManager bookmarks,
            final CustomViewHandler customViewHandler,
            final PageProgressListener progressListener) {

        this.activity = activity;
        this.controller = controller;
        this.bookmarks = bookmarks;
        this.customViewHandler = customViewHandler;
        this.progressListener = progressListener;
        // Both flags start true and are only read afterwards within this class.
        this.homePageEnabled = true;
        this.historyEnabled = true;
    }

    public final WebView createDefaultWebView() {
        // A null url makes createWebView skip loadUrl, so a disabled home page gives an empty view
        // rather than a failed load.
        return this.createWebView(
                this.homePageEnabled ? AppSettings.getHomePage() : null);
    }

    public final WebView createWebView(final String url) {
        // A new ad blocker is made for each WebView, so blocking state is never shared between
        // tabs.
        AdBlockManager adBlock = new AdBlockManager(this.activity);

        WebView webView = new WebView(this.activity);
        webView.setLayoutParams(Layouts.WEB_VIEW_PARAMS);

        // Init Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setAllowFileAccess(true);

        webView.getSettings().setUserAgentString(UserAgentProvider.getUserAgent());

        //Fit page to screen
        webView.setInitialScale(0);
        // The wide viewport and overview mode together make pages zoom out to fit the screen width
        // when they first load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        //zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        // storage and cache
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        // App cache files are written under the application's cache directory.
        webView.getSettings().setAppCachePath(MyApplication.getInstance().getCacheDir().getAbsolutePath());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(
                new BrowserWebViewClient(
                        this.activity,
                        this.controller,
                        adBlock,
                        this.historyEnabled));

        webView.setWebChromeClient(
                new BrowserChromeClient(
                        this.activity,
                        this.bookmarks,
                        adBlock,
                        this.customViewHandler,
                        this.progressListener,
                        this.historyEnabled));

        // Page scripts reach MyJsInterface as the global object AppJsInterface. It receives this
        // same webView and ad blocker.
        webView.addJavascriptInterface(
                new MyJsInterface(
                        this.activity,
                        webView,
                        this.controller,
                        adBlock),
                "AppJsInterface");

        webView.setDownloadListener(new DownloadHandler(this.activity));

        // Focus is requested so that key input goes to the page.
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setOnLongClickListener(
                new HitTestListener(
                        this.activity,
                        this.controller));

        // The URL is loaded only after every client and listener is registered, so callbacks from
        // the first load reach them.
        if (url != null) {
            webView.loadUrl(url);
        }

        return webView;
    }

    public final boolean isHomePageEnabled() {
        return this.homePageEnabled;
    }
}
