/*
 * Wraps one WebView as a browser tab. It builds the tab's entry in the tab strip (a title, a
 * thumbnail or an empty screenshot container, and a close label), a find-in-page overlay and a URL
 * edit, and moves the last two in and out of the shared BrowserState toolbar. show and hide resume
 * or pause the WebView, switch the selected styling and swap the URL edit; the resumed flag makes
 * repeat calls do nothing. Download requests go to a DownloadCollector, and M3U8 URLs are first
 * resolved through MediaFetcher, whose callbacks come back to this class. pageLoaded and
 * useScreenShot decide whether the thumbnail is a capture of the page or the empty container.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.layout.Layouts;
import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;
import valnonix.apps.vd.media.MediaFetchCallback;
import valnonix.apps.vd.media.MediaFetchException;
import valnonix.apps.vd.media.MediaFetcher;
import valnonix.apps.vd.toolbar.BrowserState;
import valnonix.apps.vd.util.ViewUtils;
import valnonix.apps.vd.util.UriUtils;
import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.downloads.DownloadCollector;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.factory.WebViewFactory;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.Action;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEditFactory;

public class BrowserTab implements MediaFetchCallback {

	private static final String TAG = BrowserTab.class.getSimpleName();
	// Passed to the media fetcher as context: TRUE starts the download, FALSE queues it
	private static final Boolean TRUE = true;
	private static final Boolean FALSE = false;
	
	private TextView titleView;
	private ImageView screenShotView;
	private FrameLayout screenShotContainer;
	/**
	 * The configuration orientation seen at the last thumbnail update. A change makes
	 * TabVisibilityUpdater discard the container's child views so they are prepared again.
	 */
	private int orientation;
	
	private View tabView;
	private WebView webView;
	private UrlEdit urlEdit;
	/**
	 * True once a URL was given, loaded later, or the factory has a home page. While it stays
	 * false with screenshots in use, the tab shows the empty container instead of a capture.
	 */
	private boolean pageLoaded;
	/**
	 * Tracks the highlighted styling, so setSelected only repaints on a real change. It also gates
	 * the capture events sent by TabEventForwarder.
	 */
	private boolean selected = false;
	/**
	 * Guard that makes show and hide idempotent. Without it a second show would add the URL edit
	 * to the toolbar twice.
	 */
	private boolean resumed = false;
	private DownloadCollector downloader;
	private WebViewCapturer screenShotProvider;
	private boolean useScreenShot;
	private TextView closeTabView;
	private BrowserState toolbar;
	private View searchOverlay;
	private TabMenuController menuController;
	private MediaFetcher mediaFetcher = new MediaFetcher();

	public BrowserTab(String url, final MasterActivity host, BrowserState toolbar, LayoutInflater layoutInflater, 
			WebViewFactory viewFactory,UrlEditFactory editFactory,
			WebViewCapturer screenShotProvider, boolean useScreenShot,
			CaptureListener captureListener,
			View.OnClickListener screenShotListener, View.OnClickListener closeListener) {
		this.toolbar = toolbar;
		// The callback action only moves focus from the URL edit back to the WebView.
		this.urlEdit = editFactory.createUrlEdit(new UrlEditCallback());
		
		// Create find action overlay
		searchOverlay = layoutInflater.inflate(R.layout.browser_vc_search_toolbar_overlay, null);
		EditText searchField = (EditText) searchOverlay.findViewById(R.id.search);
		searchField.addTextChangedListener(new SearchTextWatcher());
		searchOverlay.findViewById(R.id.cancelButton).setOnClickListener(new CancelSearchListener());
		searchOverlay.findViewById(R.id.prevButton).setOnClickListener(new PrevMatchListener());
		searchOverlay.findViewById(R.id.nextButton).setOnClickListener(new NextMatchListener());
		
		WebView webView;
		if (url != null) {
			webView = viewFactory.createWebView(url);
		} else {
			webView = viewFactory.createDefaultWebView();
		}
		
		// Add a listener for the find results to update the views
		View findResultsContainer = searchOverlay.findViewById(R.id.matchNumberContainer);
		TextView currentMatch = (TextView) searchOverlay.findViewById(R.id.currentMatch);
		TextView numberOfMatches = (TextView) searchOverlay.findViewById(R.id.numberOfMatches);
		// Match results arrive asynchronously after findAllAsync and fill the counter views in the
		// overlay.
		webView.setFindListener(new FindResultListener(findResultsContainer, currentMatch, numberOfMatches));
		
		this.webView = webView;
		tabView = layoutInflater.inflate(R.layout.browser_vc_tab, null);

		tabView.setLayoutParams(Layouts.DEFAULT_PARAMS);
		
		titleView = (TextView) tabView.findViewById(R.id.title);
		screenShotView = (ImageView) tabView.findViewById(R.id.screenShot);
		screenShotView.setOnClickListener(screenShotListener);
		screenShotContainer = (FrameLayout) tabView.findViewById(R.id.emptyScreenShotView);
		screenShotContainer.setOnClickListener(screenShotListener);
		closeTabView = (TextView) tabView.findViewById(R.id.closeTab);
		closeTabView.setOnClickListener(closeListener);
		this.screenShotProvider = screenShotProvider;
		this.useScreenShot = useScreenShot;
		this.orientation = getOrientation();
		// A tab with no URL and no home page starts out "not loaded" until loadUrl is called.
		pageLoaded = viewFactory.isHomePageEnabled() || url != null;
		// Capture events pass through the forwarder, so they reach captureListener only while this
		// tab is selected.
		downloader = new DownloadCollector(new TabEventForwarder(captureListener));
		menuController = new TabMenuController(host);
	}
	
	public final WebView getWebView() {
		return webView;
	}
	
	public final void show() {
		if (resumed) {
			return;
		}
		
		// The WebView is resumed before the tab's controls are attached to the toolbar.
		webView.onResume();
		setSelected(true);
		
		// A full-width layout parameter so the URL edit fills the toolbar.
		Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT on both axes lets the URL edit take the whole toolbar while this tab is
		// shown.
		toolbar.addToolbarView(urlEdit, params);
		
		downloader.onShown();
		// Invalidating the options menu makes the activity ask again for the downloads icon from
		// getMenuIconRes.
		menuController.refresh();
		focusWebView();
		
		resumed = true;
	}

	public final void hide() {
		if (!resumed) {
			return;
		}
		
		webView.onPause();
		setSelected(false);
		
		toolbar.removeToolbarView(urlEdit);
		// Closing the search overlay here keeps a hidden tab from leaving its find bar and match
		// highlights in the shared toolbar.
		hideSearch();
		
		resumed = false;
	}
	
	public final void destroy() {
		webView.destroy();
	}

	public final void loadUrl(String url) {
		webView.loadUrl(url);
		pageLoaded = true;
	}

	public final boolean canGoBack() {
		return webView.canGoBack();
	}

	public final void goBack() {
		webView.goBack();
	}
	
	public final void goForward() {
		webView.goForward();
	}

	public final void reloadIfSame(String url) {
		// Reloads only on an exact string match between the argument and the host form that
		// UriUtils.getWhitelistHost derives from the current URL.
		if (UriUtils.getWhitelistHost(webView.getUrl()).equals(url)) {
			webView.reload();
		}
	}
	
	public final String getPageTitle() {
		String title = webView.getTitle();
		
		// A missing title becomes "", so callers can set it as text without a null check.
		if (title != null) {
			return title;
		} else {
			return "";
		}
	}
	
	public final String getPageUrl() {
		String url = webView.getUrl();
		
		if (url != null) {
			return url;
		} else {
			return "";
		}
	}
	
	public final Bitmap getPageIcon() {
		return webView.getFavicon();
	}

	public final void setUserAgent(String userAgent) {
		webView.getSettings().setUserAgentString(userAgent);
	}
	
	public final void clearBrowsingData() {
		// Passing true also removes the cache files on disk, not only the in-memory cache.
		webView.clearCache(true);
		webView.clearFormData();
		webView.clearHistory();
		webView.clearMatches();
		webView.clearSslPreferences();
	}

	public final boolean isOverlayShowing() {
		return toolbar.isOverlayShown();
	}
	
	public final void showSearch() {
		// The overlay view is set before the overlay is shown, because every tab shares the same
		// toolbar slot.
		toolbar.setToolbarOverlayView(searchOverlay);
		toolbar.showToolbarOverlay();
		
		EditText text = getSearchField();
		text.requestFocus();
		ViewUtils.showWithDelay(text);
	}
	
	public final void hideSearch() {
		EditText searchField = getSearchField();
		
		// Hide the match number field
		searchOverlay.findViewById(R.id.matchNumberContainer).setVisibility(View.GONE);
		((TextView) searchOverlay.findViewById(R.id.currentMatch)).setText("");
		((TextView) searchOverlay.findViewById(R.id.numberOfMatches)).setText("");
		webView.clearMatches();
		
		toolbar.hideToolbarOverlay();
		toolbar.clearToolbarOverlay();
		
		ViewUtils.hide(searchField);
	}
	
	public final boolean isPageLoaded() {
		return pageLoaded;
	}

	public final boolean isScreenShotTarget(View target) {
		// Both the thumbnail and the empty placeholder take the same click listener, so a click on
		// either one counts.
		return tabView.findViewById(R.id.screenShot) == target ||
				tabView.findViewById(R.id.emptyScreenShotView) == target;
	}
	
	public final boolean isCloseTarget(View target) {
		return tabView.findViewById(R.id.closeTab) == target;
	}
	
	public final boolean isWebViewOf(WebView view) {
		return webView == view;
	}
	
	public final View getView() {
		// Fills the thumbnail and title lazily the first time the strip asks for the view. Later
		// updates come from refresh.
		if (screenShotView.getDrawable() == null) {
			updateScreenShot();
		}
		if (titleView.getText().length() == 0) {
			updateTitle();
		}
		return tabView;
	}
	
	public final void refresh() {
		updateScreenShot();
		updateTitle();
	}
	
	public final void setUrlText(String url) {
		// The URL is cleaned and, if percent-encoded, decoded for display. Downloads collected for
		// the previous page are dropped.
		String text = UriUtils.cleanUrl(url);
		urlEdit.setTextSilently(UriUtils.isEncoded(text) ? UriUtils.decode(text) : text);
		downloader.reset();
	}
	
	public final void resetMenu() {
		menuController.reset();
	}
	
	public final void showDownloads() {
		menuController.showDownloads();
	}
	
	public final int getMenuIconRes() {
		return menuController.getDownloadsIcon();
	}
	
	public final List getDownloads() {
		return downloader.getDownloads();
	}
	
	public final boolean hasDownloads() {
		return downloader.hasDownloads();
	}
	
	/**
	 * M3U8 URLs are resolved first; the TRUE context makes onMediaFound start rather than
	 * queue the result.
	 */
	public final void startDownload(String url) {
		// The M3U8 result comes back later through onMediaFound or onDirectLink.
		if (LinkUtil.isM3u8Url(url)) {
			mediaFetcher.fetch(url, this, TRUE);
		} else {
			downloader.startUrl(url);
		}
	}
	
	public final void queueDownload(String url) {
		// Same routing as startDownload, but the FALSE context makes the callbacks queue the
		// result instead of starting it.
		if (LinkUtil.isM3u8Url(url)) {
			mediaFetcher.fetch(url, this, FALSE);
		} else {
			downloader.queueUrl(url);
		}
	}
	
	public final void resetDownloads() {
		downloader.reset();
	}
	
	private void updateTitle() {
		titleView.setText(getPageTitle());
	}
	
	private void updateScreenShot() {
		// Posting defers the update to the screenshot view's message queue on the UI thread, so it
		// runs after the work that is already pending.
		screenShotView.post(new TabVisibilityUpdater());
	}
	
	final int getOrientation() {
		return screenShotContainer.getResources().getConfiguration().orientation;
	}
	
	private EditText getSearchField() {
		return (EditText) searchOverlay.findViewById(R.id.search);
	}
	
	private void setSelected(boolean set) {
		// The same colour is applied to the title and to the close label, so the two always match.
		if (selected == set) {
			return;
		}
		int color = ContextCompat.getColor(titleView.getContext(), set
				? R.color.tabTitleSelectedColor : R.color.tabTitleUnselectedColor);
		titleView.setTextColor(color);
		titleView.setTypeface(null, set ? Typeface.BOLD : Typeface.NORMAL);
		closeTabView.setTextColor(color);
		selected = set;
	}
	
	final void focusWebView() {
		// Focus leaves the URL edit first, so the WebView can take it.
		urlEdit.clearFocus();
		webView.requestFocus();
	}

	@Override
	public final void onMediaFound(String url, MasterPlaylist streamInfo, Object context) {
		// The context is the TRUE or FALSE flag passed to fetch(), so it is never null here.
		if (context.equals(TRUE)) {
			// A master playlist is handed over whole as a stream, so the collector gets the
			// variant information.
			downloader.startStream(url, streamInfo);
		} else {
			downloader.queueStream(url, streamInfo);
		}
	}

	@Override
	public final void onDirectLink(String url, MediaPlaylist videoInfo, Object context) {
		// A single stream: its URL is captured as it is, not fetched again.
		if (context.equals(TRUE)) {
			downloader.startUrl(url);
		} else {
			downloader.queueUrl(url);
		}
	}

	@Override
	public final void onError(String url, MediaFetchException error) {
		new StringBuilder("M3U8 resolve error: ").append(error).append(", url: ").append(url);
	}
	
	/**
	 * Chooses between two thumbnail modes. For example, screenshots on and no page loaded: the
	 * container is shown, emptied after a rotation, and prepareCapture runs only while it has no
	 * children. Otherwise the page is captured, and a null capture keeps the previous bitmap.
	 */
	private class TabVisibilityUpdater implements Runnable {

		@Override
		public void run() {
			if (useScreenShot && !pageLoaded) {
				screenShotView.setVisibility(View.GONE);
				screenShotContainer.setVisibility(View.VISIBLE);
				if (getOrientation() != orientation) {
					screenShotContainer.removeAllViews();
					orientation = getOrientation();
				}
				if (screenShotContainer.getChildCount() == 0) {
					screenShotProvider.prepareCapture();
				}
			} else {
				screenShotView.setVisibility(View.VISIBLE);
				screenShotContainer.setVisibility(View.GONE);
				Bitmap screenShot = screenShotProvider.capture(webView);
				if (screenShot != null) {
					screenShotView.setImageBitmap(screenShot);
				}
			}
		}
	}
	
	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence term, int start, int before, int count) {
			// Each keystroke starts a new asynchronous search over the whole page, and results
			// replace the previous highlights.
			webView.findAllAsync(term.toString());
		}
		
		@Override
		public void beforeTextChanged(CharSequence text, int start,
				int count, int after) {}

		@Override
		public void afterTextChanged(Editable text) {}
		
	}
	
	private class CancelSearchListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			hideSearch();
		}
	}
	
	private class PrevMatchListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// false searches backwards, toward the previous match.
			webView.findNext(false);
		}
	}
	
	private class NextMatchListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			webView.findNext(true);
		}
	}
	
	private class FindResultListener implements WebView.FindListener {

		private View matchContainer;
		private TextView currentMatchView;
		private TextView matchCountView;

		public FindResultListener(View matchContainer, TextView currentMatchView, TextView matchCountView) {
			this.matchContainer = matchContainer;
			this.currentMatchView = currentMatchView;
			this.matchCountView = matchCountView;
		}
		
		@Override
		public void onFindResultReceived(int activeMatch, int numberOfMatches, boolean isDone) {
			// Show/hide the match number field based on whether we got any matches
			matchContainer.setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
			// activeMatch is zero-based, so the first of 5 matches is shown as 1 of 5.
			currentMatchView.setText(Integer.toString(activeMatch + 1));
			matchCountView.setText(Integer.toString(numberOfMatches));
		}
	}
	
	/**
	 * Tracks whether the downloads panel was opened since the last reset, so the menu can pick a
	 * plain or a "new downloads" icon.
	 */
	private class TabMenuController {
		
		private MasterActivity activity;
		private boolean downloadsShown;
		
		public TabMenuController(MasterActivity activity) {
			this.activity = activity;
			downloadsShown = false;
		}
		
		public void reset() {
			downloadsShown = false;
			activity.supportInvalidateOptionsMenu();
		}
		
		public void refresh() {
			activity.supportInvalidateOptionsMenu();
		}
		
		public void showDownloads() {
			downloadsShown = true;
			activity.toggleRightDrawer();
			activity.supportInvalidateOptionsMenu();
		}
		
		public int getDownloadsIcon() {
			// Example: 2 downloads and the panel not opened since reset gives the new-downloads
			// icon. Opening the panel, or having no downloads, gives the plain icon.
			if (downloadsShown || !hasDownloads()) {
				return R.drawable.ic_menu_browser_downloads;
			} else {
				return R.drawable.ic_menu_browser_new_downloads;
			}
		}
	}
	
	private class UrlEditCallback implements Action {

		@Override
		public void perform() {
			focusWebView();
		}
	}
	
	/**
	 * Drops capture start and end events while the tab is not selected, so only the visible tab
	 * drives the listener.
	 */
	private class TabEventForwarder implements CaptureListener {

		private CaptureListener listener;
		
		public TabEventForwarder(CaptureListener listener) {
			this.listener = listener;
		}
		
		@Override
		public void onCaptureStart() {
			if (selected) {
				listener.onCaptureStart();
			}
		}

		@Override
		public void onCaptureEnd() {
			if (selected) {
				listener.onCaptureEnd();
			}
		}
	}
}
