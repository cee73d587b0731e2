/*
 * Screen hosting the web browser. Around one inflated layout it builds the tab manager, bookmarks,
 * a full-screen custom view handler, the download drawer list and the history suggestion list, and
 * wires them together with the small callback classes in this package. Lifecycle calls drive it:
 * onCreate registers the refresh receiver that onDestroy unregisters, onShow saves the action bar
 * mode and shows the current tab, and onHide restores the bar and hides the tab. Back presses and
 * menu items go to whichever overlay or tab action applies. Subclasses supply the URL edit, an
 * extra enter listener and the browser event options.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebViewDatabase;
import android.widget.ListView;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.settings.PageProgressListener;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.viewcontainer.ViewContainer;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.events.BrowserEventListener;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.factory.WebViewFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.list.DownloadListAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.list.HistoryAdapter;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.BookmarkManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.overlay.CustomViewHandler;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.BrowserTab;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlListener;

public abstract class BrowserViewContainer extends ViewContainer {
	MasterActivity activity;
	View view;
	ListView downloadList;
	ListView historyList;
	TabManager tabs;
	private BookmarkManager bookmarks;
	private CustomViewHandler customViewHandler;
	private int savedNavMode;
	BrowserState state;

	/**
	 * Created in the constructor, so onCreate and onDestroy register and unregister the same
	 * instance.
	 */
	private BroadcastReceiver refreshReceiver;

	/**
	 * Called each time UrlEditProvider builds a URL field for the tab manager; the result then
	 * gets this package's watcher and listeners attached.
	 */
	protected abstract UrlEdit createUrlEdit(LayoutInflater inflater);

	/**
	 * Appended last to each URL field's enter key chain, after the history-hiding and action
	 * listeners; a new one is requested for every field.
	 */
	protected abstract UrlListener createUrlListener();

	/**
	 * Called from the constructor before activity, state and view are assigned, so an override
	 * must not rely on those fields.
	 */
	protected abstract BrowserEventListener createOptions();

	public BrowserViewContainer(final MasterActivity activity, BrowserState state, PageProgressListener progressListener) {
		this.refreshReceiver = new RefreshReceiver(this);

		LayoutInflater.from(activity);
		BrowserEventListener options = this.createOptions();
		this.activity = activity;
		this.state = state;
		this.view = activity.getLayoutInflater().inflate(R.layout.browser_vc, null, false);
		// Order matters: tabs need the provider and callbacks built on this, bookmarks and the
		// custom view handler need tabs, view and state, and the WebViewFactory using all of them
		// must be set before the first tab is added.
		this.tabs = new TabManager(state, activity, this.view, new UrlEditProvider(this), options, new DownloadListCallbacks(this));
		this.bookmarks = new BookmarkManager(activity, this.tabs);
		this.customViewHandler = new CustomViewHandler(this.view, state);
		this.tabs.setTabFactory(new WebViewFactory(activity, this.tabs, this.bookmarks, this.customViewHandler, progressListener));
		this.downloadList = (ListView) activity.getLayoutInflater().inflate(R.layout.browser_vc_download_list, null);
		this.downloadList.setAdapter(new DownloadListAdapter(activity, this.tabs));
		this.historyList = (ListView) this.view.findViewById(R.id.historyView);
		this.historyList.setAdapter(new HistoryAdapter(activity, new BrowserCallbacks(this)));
		// Insets the list's existing divider by 8 dp on the left and right, converted with the
		// display density and truncated to pixels; at density 2.0 that is 16 px on each side.
		historyList.setDivider(new InsetDrawable(historyList.getDivider(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics()), 0));
		// getIconDatabase returns null instead of throwing, and in that case the open is skipped.
		WebIconDatabase iconDatabase = getIconDatabase();

		if (iconDatabase != null) {
			iconDatabase.open(activity.getDir("icons", Context.MODE_PRIVATE).getPath());
		}

		// The browser always starts with one tab open; it is hidden until the screen is shown, so
		// its URL edit is not in the toolbar of another screen.
		this.tabs.addTab();
		this.tabs.getCurrentTab().hide();
	}

	@Override
	public final Activity getActivity() {
		return this.activity;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		// The action string is the one RefreshReceiver checks for; the registration lasts until
		// onDestroy.
		this.activity.registerReceiver(refreshReceiver, new IntentFilter("webBrowserRefreshPageCommand"));
	}

	@Override
	public final void onShow() {
		super.onShow();
		// Read before the bar is changed below.
		this.savedNavMode = this.activity.getSupportActionBar().getNavigationMode();
		ActionBar bar = this.activity.getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.show();
		this.activity.setTitle(R.string.browserViewContainerTitle);
		// The download list is the right drawer only while this screen is shown; onHide clears it.
		this.activity.setRightDrawerView(this.downloadList);
		// getCurrentTab can return null, so it is checked before showing.
		if (tabs.getCurrentTab() != null) {
			tabs.getCurrentTab().show();
		}
	}

	@Override
	public final void onHide() {
		super.onHide();
		// Restores the navigation mode saved in onShow and the title it hid; this assumes onShow
		// ran first.
		this.activity.getSupportActionBar().setNavigationMode(this.savedNavMode);
		this.activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
		this.state.pause();
		this.state.release();
		this.activity.clearRightDrawer();
		if (tabs.getCurrentTab() != null) {
			tabs.getCurrentTab().hide();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Undoes onCreate's registration; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered, so onCreate must have run.
		this.activity.unregisterReceiver(this.refreshReceiver);
		// Tabs are closed before the icon database is emptied and closed.
		this.tabs.closeAllTabs();
		WebIconDatabase iconDatabase = getIconDatabase();

		if (iconDatabase != null) {
			iconDatabase.removeAllIcons();
			iconDatabase.close();
		}

	}

	@Override
	public final void onExit() {
		// Clearing on exit depends on the setting, while the clearData menu item always clears and
		// shows a toast.
		if (AppSettings.isClearDataOnExit()) {
			this.clearData();
		}

	}

	@Override
	public final View getView() {
		return this.view;
	}

	@Override
	public final boolean onBackPressed() {
		// Each press closes one layer, checked in this order: custom view, tab switcher,
		// bookmarks, history suggestions, in-page search, then page history. Any press that is
		// handled returns true.
		if (this.customViewHandler.isShowing()) {
			this.customViewHandler.hide();
			return true;
		} else if (this.tabs.isVisible()) {
			this.tabs.hide();
			return true;
		} else if (this.bookmarks.isShowing()) {
			this.bookmarks.hide();
			return true;
		} else if (this.isHistoryVisible()) {
			this.hideHistory();
			return true;
		}

		BrowserTab searchTab = this.tabs.getCurrentTab();
		if (searchTab != null && searchTab.isOverlayShowing()) {
			BrowserTab tab = this.tabs.getCurrentTab();
			if (tab != null) {
				tab.hideSearch();
			}
			return true;
		}

		BrowserTab backTab = this.tabs.getCurrentTab();
		if (backTab != null && backTab.canGoBack()) {
			this.tabs.goBackCurrentTab();
			return true;
		}

		// Reached only when nothing above was open and the tab cannot go back.
		return super.onBackPressed();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		BrowserTab tab;
		// Back, bookmarks, clearData, forward, home and tabs also hide the history suggestions;
		// adBlock, search and the download item leave them as they are.
		switch (item.getItemId()) {
			case R.id.adBlock:
				ActivityLauncher.openAdBlockSettings(this.activity, this.tabs.getCurrentUrl());
				return true;
			case R.id.back:
				this.tabs.goBackCurrentTab();
				this.hideHistory();
				return true;
			case R.id.bookmarks:
				this.bookmarks.show();
				this.hideHistory();
				return true;
			case R.id.clearData:
				this.clearData();
				Toast.makeText(this.activity, R.string.dataClearedMsg, Toast.LENGTH_SHORT).show();
				this.hideHistory();
				return true;
			case R.id.forward:
				tab = this.tabs.getCurrentTab();
				if (tab != null) {
					// Forward resets the tab's downloads before navigating, while back goes
					// through TabManager.
					tab.resetDownloads();
					tab.goForward();
				}

				this.hideHistory();
				return true;
			case R.id.home:
				this.tabs.loadUrlInCurrentTab(AppSettings.getHomePage());
				this.hideHistory();
				return true;
			case R.id.search:
				tab = this.tabs.getCurrentTab();
				if (tab != null) {
					tab.showSearch();
				}

				return true;
			case R.id.tabs:
				if (this.tabs.isVisible()) {
					this.tabs.hide();
				} else {
					this.tabs.show();
				}
				this.hideHistory();
				return true;
			// The download item was added in onCreateOptionsMenu with this string resource id as
			// its item id, so that value is matched here.
			case R.string.downloadMediaMenuTxt:
				tab = this.tabs.getCurrentTab();
				if (tab != null) {
					tab.showDownloads();
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void openUrl(String url) {
		this.tabs.loadUrlInCurrentTab(url);
	}

	public final void refresh() {
		this.tabs.refreshUserAgent();
	}

	/**
	 * Wipes form data, saved passwords, cookies, geolocation grants, each tab's browsing data and
	 * the history, and closes every tab; a fresh tab replaces them.
	 */
	private void clearData() {
		CookieSyncManager.createInstance(this.activity);
		WebViewDatabase webViewDb = WebViewDatabase.getInstance(this.activity);
		webViewDb.clearFormData();
		webViewDb.clearUsernamePassword();
		webViewDb.clearHttpAuthUsernamePassword();

		// From Lollipop the asynchronous removeAllCookies is used with a null callback because no
		// result is awaited; older versions use the synchronous removeAllCookie.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().removeAllCookies(null);
		} else {
			CookieManager.getInstance().removeAllCookie();
		}

		GeolocationPermissions.getInstance().clearAll();
		// Browsing data is cleared while the tabs are still open, before closeAllTabs and the new
		// addTab.
		this.tabs.clearAllBrowsingData();
		this.tabs.closeAllTabs();
		this.tabs.addTab();
	}

	/**
	 * Any exception from WebIconDatabase.getInstance becomes null, and both callers skip the icon
	 * work in that case.
	 */
	private static WebIconDatabase getIconDatabase() {
		try {
			return WebIconDatabase.getInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hides the suggestion list and empties its adapter; when the list is already hidden it does
	 * nothing, so repeated calls cost nothing.
	 */
	final void hideHistory() {
		if (this.isHistoryVisible()) {
			this.historyList.setVisibility(View.GONE);
			this.getHistoryAdapter().clear();
		}

	}

	final boolean isHistoryVisible() {
		// GONE and INVISIBLE both count as hidden; only VISIBLE returns true.
		return this.historyList.getVisibility() == View.VISIBLE;
	}

	static boolean isSuggestionsEnabled() {
		// Reads AppSettings on every call, so a changed setting applies at the next check.
		return AppSettings.isSuggestionsEnabled();
	}

	final HistoryAdapter getHistoryAdapter() {
		// Casts the adapter the constructor set, a HistoryAdapter.
		return this.historyList != null ? (HistoryAdapter) this.historyList.getAdapter() : null;
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		BrowserTab tab = this.tabs.getCurrentTab();
		// The download item is added only when the current tab has downloads. It goes before the
		// inflated menu items and always shows in the action bar with the tab's icon.
		if (tab != null && tab.hasDownloads()) {
			MenuItem item = menu.add(0, R.string.downloadMediaMenuTxt, 0, R.string.downloadMediaMenuTxt);
			BrowserTab current = this.tabs.getCurrentTab();
			item.setIcon(current == null ? -1 : current.getMenuIconRes()).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		this.activity.getMenuInflater().inflate(R.menu.browser_vc_actions, menu);
		// Returning true lets Android display the menu.
		return true;
	}
}
