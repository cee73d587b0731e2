/*
 * Owns the ordered list of BrowserTab objects and the tab strip. Each tab's view is added to
 * tabsContainer in list order, and the current tab is the one whose WebView is the first child of
 * browserContainer. Switching hides the old tab, swaps the WebView and shows the new one;
 * selecting a tab also hides the strip. Showing the strip starts an action mode, a repeating
 * refresh of the current tab and a layout listener, and hiding undoes all three. The helper
 * listener and runnable classes in this package work directly on its package-private fields.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.http.UserAgentProvider;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.events.BrowserEventListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.factory.WebViewFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;

public final class TabManager {

    /**
     * Delay between thumbnail refreshes of the current tab while the strip is visible. It is set
     * to one second in the constructor.
     */
    final long refreshIntervalMs;
    private FrameLayout scrollContainer;
    HorizontalScrollView tabsScroll;
    LinearLayout tabsContainer;
    private FrameLayout browserContainer;
    private FrameLayout emptyContainer;
    /**
     * List index matches the order of views in tabsContainer, and the close and select listeners
     * rely on that index.
     */
    List<BrowserTab> tabs;
    Handler handler;
    Runnable refreshTask;
    private MasterActivity activity;
    private BrowserState toolbarHost;
    private UrlEditFactory urlEditFactory;
    private WebViewCapturer capturer;
    private ActionMode actionMode;
    private TabsLayoutListener layoutListener;
    private View.OnClickListener selectListener;
    private View.OnClickListener closeListener;
    private ActionMode.Callback actionModeCallback;
    private CaptureListener tabCallbacks;
    private WebViewFactory tabFactory;

    public TabManager(BrowserState host, MasterActivity activity, View rootView, 
            UrlEditFactory urlEditFactory, BrowserEventListener browserEventListener,
            CaptureListener tabCallbacks) {
        this.tabs = new ArrayList<>();
        this.handler = new Handler();
        this.refreshIntervalMs = 1000;
        this.refreshTask = new TabRefreshRunnable(this);
        this.layoutListener = new TabsLayoutListener(this);
        this.selectListener = new TabSelectListener(this);
        this.closeListener = new TabCloseListener(this);
        this.actionModeCallback = new TabActionModeCallback(this);
        this.toolbarHost = host;
        this.activity = activity;
        this.scrollContainer = (FrameLayout) rootView.findViewById(R.id.tabsScrollViewContainer);
        this.tabsScroll = (HorizontalScrollView) rootView.findViewById(R.id.tabsScrollView);
        this.tabsContainer = (LinearLayout) rootView.findViewById(R.id.tabsContainer);
        this.browserContainer = (FrameLayout) rootView.findViewById(R.id.browserViewContainer);
        this.emptyContainer = (FrameLayout) rootView.findViewById(R.id.emptyViewContainer);
        this.urlEditFactory = urlEditFactory;
        // One capturer is shared by every tab. It works with the browser and empty containers to
        // produce thumbnails.
        this.capturer = new WebViewCapturer(this.browserContainer, 
                this.emptyContainer, browserEventListener);
        this.tabCallbacks = tabCallbacks;
    }

    public final void setTabFactory(WebViewFactory factory){
        tabFactory = factory;
    }

    public final void closeAllTabs() {
        // The current tab is hidden first, so its URL edit leaves the toolbar.
        BrowserTab current = getCurrentTab();
        if (current != null) {
            current.hide();
        }
        for (BrowserTab browserTab : this.tabs) {
            browserTab.destroy();
        }
        // Removing the WebView from browserContainer leaves no current tab, so getCurrentTab
        // returns null afterwards.
        browserContainer.removeAllViews();
        tabsContainer.removeAllViews();
        tabs.clear();
    }

    public final void loadUrlInCurrentTab(String url) {
        BrowserTab currentTab = getCurrentTab();
        if(currentTab != null) {
            // Downloads from the old page are dropped before navigating.
            currentTab.resetDownloads();
            currentTab.loadUrl(url);
            // The new page counts as loaded, so the WebView container can now replace the empty
            // view.
            updateEmptyView();
        }
    }

    public final void goBackCurrentTab() {
        BrowserTab currentTab = getCurrentTab();
        if(currentTab != null) {
            currentTab.resetDownloads();
            currentTab.goBack();
        }
    }

    public final void reloadMatchingTabs(String url) {
        for (BrowserTab browserTab : tabs) {
            browserTab.reloadIfSame(url);
        }
    }

    public final String getCurrentUrl() {
        // "" when there are no tabs, so callers never get null.
        return (this.hasTabs()) ? this.getCurrentTab().getPageUrl() : "";
    }

    public final void clearAllBrowsingData() {
        for (BrowserTab browserTab : this.tabs) {
            browserTab.clearBrowsingData();
        }
        // Besides each WebView's own data, the stored browsing history is cleared.
        DaoProvider.getHistoryDao().clear();
    }

    public final void updateTabUrl(WebView view, String url) {
        BrowserTab tab = findTabByView(view);
        if(tab != null) {
            tab.setUrlText(url);
        }
    }

    public final void startTabDownload(WebView view, String url) {
        BrowserTab tab = findTabByView(view);
        if(tab != null) {
            tab.startDownload(url);
        }
    }

    public final void queueTabDownload(WebView view, String url) {
        BrowserTab tab = findTabByView(view);
        if(tab != null) {
            tab.queueDownload(url);
        }
    }

    public final void addTab() {
        this.createTab(null);
    }

    public final void createTab(String url) {
        // Screenshots are used only when the empty container has child views at the moment the tab
        // is created.
        BrowserTab tab = new BrowserTab(url, activity, toolbarHost, LayoutInflater.from(this.activity),
                tabFactory,this.urlEditFactory,
                capturer, hasBrowserView(), tabCallbacks,
                selectListener, closeListener);
        tabs.add(tab);
        tabsContainer.addView(tab.getView());
        // A new tab is appended, selected at once, and the strip is hidden.
        selectTab(tabs.size() - 1);
    }

    public final BrowserTab getCurrentTab() {
        // No child in browserContainer means no current tab. A child that belongs to no tab also
        // gives null.
        return (browserContainer.getChildCount() > 0) ? findTabByView(
                        (WebView) browserContainer.getChildAt(0)) : null;
    }

    public final boolean hasTabs() {
        return tabs.size() > 0;
    }

    public final void refreshUserAgent() {
        String userAgent = UserAgentProvider.getUserAgent();
        for (BrowserTab browserTab : tabs) {
            browserTab.setUserAgent(userAgent);
        }
    }

    public final boolean isVisible() {
        return (scrollContainer.getVisibility() == View.VISIBLE);
    }

    public final void show() {
        if(!this.isVisible()) {
            scrollContainer.setVisibility(View.VISIBLE);
            BrowserTab currentTab = getCurrentTab();
            if(currentTab != null) {
                (new Handler()).post(new ScrollToTabRunnable(this, currentTab));
            }
            // Starts the refresh loop. TabRefreshRunnable reposts itself until hide removes it.
            handler.post(refreshTask);
            if(actionMode == null) {
                actionMode = activity.startSupportActionMode(actionModeCallback);
            }
            layoutListener.register();
            activity.lockLeftDrawer();
        }
    }

    public final void hide() {
        if(this.isVisible()) {
            // Visibility changes first, so the onDestroyActionMode callback that actionMode.finish
            // triggers finds the strip already hidden.
            scrollContainer.setVisibility(View.GONE);
            handler.removeCallbacks(refreshTask);
            if(actionMode != null) {
                actionMode.finish();
                actionMode = null;
            }
            layoutListener.unregister();
            activity.unlockLeftDrawer();
        }
    }

    public final void selectTab(int index) {
        // An invalid index switches nothing, but the strip is still hidden.
        switchToTab(index);
        hide();
    }
    
    private void updateEmptyView() {
        // Only applies when the empty container has content. Then it shows either the page or the
        // empty view, depending on whether the current tab has loaded a page.
        if((this.hasBrowserView())) {
            if(this.hasTabs() && getCurrentTab().isPageLoaded()) {
                browserContainer.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                browserContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    
    void switchToTab(int index) {
        BrowserTab current = this.getCurrentTab();
        if((this.isValidIndex(index))) {
            // Selecting the current tab again does nothing, so the tab is not hidden and shown
            // again.
            if(tabs.get(index) != current) {
                if(current != null) {
                    // The old tab is hidden before its WebView is removed, so its toolbar views
                    // are detached first.
                    current.hide();
                }
                browserContainer.removeAllViews();
                browserContainer.addView(tabs.get(index).getWebView());
                tabs.get(index).show();
                updateEmptyView();
            }
        }
    }
    
    boolean isValidIndex(int index) {
        return index >= 0 && index < tabs.size();
    }
    
    /**
     * Linear search by identity; returns null when no tab owns the view.
     */
    private BrowserTab findTabByView(WebView view) {
        int index = 0;
        while(index < this.tabs.size()) {
            if(this.tabs.get(index).isWebViewOf(view)) {
                return this.tabs.get(index);
            }
            ++index;
        }
        return null;
    }

    private boolean hasBrowserView() {
        return this.emptyContainer.getChildCount() > 0;
    }

}
