/*
 * Exercises the browser screen of MasterActivity through the helpers of BrowserTestBase: the URL
 * bar, the tab strip, the back key, find in page, bookmarks, history and clearing of browsing
 * data. The tests play the part of the page by calling the WebView's client and chrome client
 * directly. They then check what the shadow WebView recorded (last loaded URL, back and forward
 * counts, destroy calls), which views are visible, and what the DAOs hold. Each test starts from
 * the fresh activity and reset singletons that the base class builds before it.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.model.Bookmark;
import valnonix.apps.vd.model.HistoryItem;
import valnonix.apps.vd.prefs.Prefs;

public class BrowserScreenTest extends BrowserTestBase {

    /**
     * Reports a page visit the way the WebView engine would: load, then a history update to the
     * WebViewClient, then the title to the chrome client. History entries with titles and the URL
     * bar's suggestions only appear once both callbacks have run.
     */
    private void visit(String url, String title) {
        webView().loadUrl(url);
        client().doUpdateVisitedHistory(webView(), url, false);
        chrome().onReceivedTitle(webView(), title);
    }

    @Test
    public void urlBarOpensAddressesSearchesAndHistorySuggestions() {
        enter("example.com/a");
        assertEquals("http://example.com/a", page().getLastLoadedUrl());
        enter("cats");
        assertEquals("https://www.google.com/search?q=cats", page().getLastLoadedUrl());

        // A Play Store link goes to another app through an ACTION_VIEW intent, and the WebView
        // keeps its previous URL, so the link is never loaded in the page.
        enter("https://play.google.com/store/apps/details?id=valnonix.apps.vd");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://www.google.com/search?q=cats", page().getLastLoadedUrl());

        visit("http://suggested.example.org/", "Suggested");
        // Typing a prefix of the visited host shows the suggestion list with exactly that one
        // entry. Tapping it loads the URL without the trailing slash the visit had, and the list
        // closes.
        urlEdit().setText("suggested.ex");
        ListView history = find(R.id.historyView);
        assertTrue(shown(R.id.historyView));
        assertEquals(1, history.getAdapter().getCount());
        tapRow(history, 0, 0);
        assertEquals("http://suggested.example.org", page().getLastLoadedUrl());
        assertFalse(shown(R.id.historyView));
    }

    @Test
    public void searchTextIsEncodedIntoTheSearchUrl() {
        // Spaces are expected as %20 rather than "+", and "&" and "?" as %26 and %3F, so the typed
        // text cannot split the query.
        enter("cats & dogs?");
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs%3F", page().getLastLoadedUrl());
    }

    @Test
    public void tabStripAddsSelectsClosesAndRemovesTabs() {
        // A new tab starts on about:blank.
        assertEquals("about:blank", page().getLastLoadedUrl());
        DrawerLayout drawer = find(R.id.menuDrawer);
        menu(R.id.tabs);
        assertTrue(shown(R.id.tabsScrollViewContainer));
        // While the tab strip is open, the navigation drawer is locked closed; adding a tab closes
        // the strip and unlocks it again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        WebView first = webView();

        // The tab strip's actions live on the action mode that Host records. idle() lets the
        // posted tab switch finish before the counts are read.
        activity.mode.getMenu().performIdentifierAction(R.id.addTab, 0);
        idle();
        assertEquals(2, tabCount());
        assertNotSame(first, webView());
        assertFalse(shown(R.id.tabsScrollViewContainer));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        WebView second = webView();

        menu(R.id.tabs);
        ViewGroup strip = find(R.id.tabsContainer);
        // Tapping the first tab's screenshot makes its WebView current again. Closing that same
        // tab then leaves the second one current.
        strip.getChildAt(0).findViewById(R.id.screenShot).performClick();
        assertSame(first, webView());
        strip.getChildAt(0).findViewById(R.id.closeTab).performClick();
        assertEquals(1, tabCount());
        assertSame(second, webView());

        menu(R.id.tabs);
        // Removing all tabs still leaves one fresh tab: the old WebView is destroyed and the URL
        // bar is rebuilt.
        activity.mode.getMenu().performIdentifierAction(R.id.removeAllTabs, 0);
        idle();
        assertEquals(1, tabCount());
        assertTrue(shadowOf(second).wasDestroyCalled());
        assertNotNull(urlEdit());
    }

    @Test
    public void backClosesOverlaysInOrderThenGoesBack() {
        // Two shadow history entries let the back and forward items reach the WebView, each
        // counted once; home then loads about:blank.
        page().pushEntryToHistory("http://one.example.com/");
        page().pushEntryToHistory("http://two.example.com/");
        menu(R.id.back);
        menu(R.id.forward);
        assertEquals(1, page().getGoBackInvocations());
        assertEquals(1, page().getGoForwardInvocations());
        webView().loadUrl("http://example.com/");
        menu(R.id.home);
        assertEquals("about:blank", page().getLastLoadedUrl());

        visit("http://back.example.net/", "Back");
        // Find bar, bookmarks, tab strip, suggestion list and a full-screen custom view are
        // stacked up so that each back press closes exactly one of them. The array gives the
        // lambda a writable flag for the custom view's hide callback.
        menu(R.id.search);
        menu(R.id.bookmarks);
        menu(R.id.tabs);
        urlEdit().setText("back.ex");
        boolean[] hidden = {false};
        chrome().onShowCustomView(new View(activity), () -> hidden[0] = true);
        // setCanGoBack lets the last press, after every overlay is closed, reach the WebView's
        // goBack.
        page().setCanGoBack(true);
        assertTrue(shown(R.id.customViewContainer));
        assertFalse(find(R.id.toolbarContainer).isShown() && find(R.id.toolbar).isShown());

        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertFalse(shown(R.id.customViewContainer));
        assertTrue(shown(R.id.tabsScrollViewContainer));
        activity.onBackPressed();
        assertFalse(shown(R.id.tabsScrollViewContainer));
        assertNotNull(find(R.id.bookmarkList));
        activity.onBackPressed();
        assertNull(find(R.id.bookmarkList));
        assertTrue(shown(R.id.historyView));
        activity.onBackPressed();
        assertFalse(shown(R.id.historyView));
        assertTrue(find(R.id.search).isShown());
        activity.onBackPressed();
        assertNull(find(R.id.search));
        // The count is still 1 from the earlier back menu item, so the five presses above went
        // only to overlays.
        assertEquals(1, page().getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(2, page().getGoBackInvocations());
    }

    @Test
    public void findInPageShowsMatchCount() throws Exception {
        menu(R.id.search);
        EditText search = find(R.id.search);
        assertTrue(search.isShown());
        assertFalse(find(R.id.toolbar).isShown());
        search.setText("word");
        // The screen's find listener is read from WebView's private mFindListener field and called
        // as the engine would. Match ordinal 1 is zero-based, so the screen shows "2" of "3".
        Field distributor = WebView.class.getDeclaredField("mFindListener");
        distributor.setAccessible(true);
        ((WebView.FindListener) distributor.get(webView())).onFindResultReceived(1, 3, true);
        assertTrue(shown(R.id.matchNumberContainer));
        assertEquals("2", ((TextView) find(R.id.currentMatch)).getText().toString());
        assertEquals("3", ((TextView) find(R.id.numberOfMatches)).getText().toString());
        // Next and previous only have to run without failing. Cancel removes the find field and
        // brings the toolbar back.
        find(R.id.nextButton).performClick();
        find(R.id.prevButton).performClick();
        find(R.id.cancelButton).performClick();
        assertNull(find(R.id.search));
        assertTrue(find(R.id.toolbar).isShown());
    }

    @Test
    public void bookmarksOpenAddRemoveAndTakeTheFavicon() {
        menu(R.id.bookmarks);
        ListView list = find(R.id.bookmarkList);
        // A fresh database holds a single bookmark. Tapping it loads its URL and closes the list.
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0, 0);
        assertEquals("http://youtu.be/S5cR-Wy-f_A", page().getLastLoadedUrl());
        assertNull(find(R.id.bookmarkList));

        webView().loadUrl("http://marked.example.com/");
        menu(R.id.bookmarks);
        // Adding a bookmark stores the page that is loaded now. A favicon that arrives afterwards
        // is saved on that bookmark, and the comparison is by pixels.
        find(R.id.addBookmark).performClick();
        assertEquals(2, list.getAdapter().getCount());
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        chrome().onReceivedIcon(webView(), icon);
        Bookmark added = byUrl("http://marked.example.com/");
        assertTrue(icon.sameAs(added.getIcon()));

        // Row 1 is the bookmark just added, and its remove button deletes it from the DAO too.
        tapRow(list, 1, R.id.removeBookmark);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(byUrl("http://marked.example.com/"));
    }

    /**
     * Scans every stored bookmark and returns the first with an equal URL, or null when none
     * matches.
     */
    private static Bookmark byUrl(String url) {
        for (Object bookmark : DaoProvider.getBookmarkDao().getAll()) {
            if (((Bookmark) bookmark).getUrl().equals(url)) {
                return (Bookmark) bookmark;
            }
        }
        return null;
    }

    @Test
    public void visitedPagesGoIntoHistoryWithTitles() {
        // Both the preference and the DAO get the cap of 2, so the third visit pushes an entry out
        // while the newest one stays.
        Prefs.get().edit().putString("browserHistoryMaxSize", "2").commit();
        DaoProvider.getHistoryDao().setMaxSize(2);
        visit("http://one.example.com/", "One");
        visit("http://two.example.com/", "Two");
        visit("http://three.example.com/", "Three");
        List history = DaoProvider.getHistoryDao().getAll();
        assertEquals(2, history.size());
        assertEquals("Three", titleOf(history, "http://three.example.com"));

        // With history disabled, a further visit stores nothing and the size stays 2.
        Prefs.get().edit().putBoolean("browserHistoryEnabled", false).commit();
        visit("http://four.example.com/", "Four");
        assertEquals(2, DaoProvider.getHistoryDao().getAll().size());
    }

    private static String titleOf(List history, String url) {
        for (Object item : history) {
            if (((HistoryItem) item).getUrl().equals(url)) {
                return ((HistoryItem) item).getTitle();
            }
        }
        return null;
    }

    @Test
    public void clearDataFromTheMenuAndOnExit() {
        // Clearing from the menu empties cookies, history and geolocation grants (counted by the
        // Geolocation shadow). It shows a toast, destroys the current WebView and opens one new
        // tab.
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("http://example.com", "a=b");
        visit("http://one.example.com/", "One");
        WebView old = webView();
        menu(R.id.clearData);
        assertNull(cookies.getCookie("http://example.com"));
        assertEquals(0, DaoProvider.getHistoryDao().getAll().size());
        assertEquals(1, Geolocation.cleared);
        assertEquals("Browsing data cleared", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(old).wasDestroyCalled());
        assertEquals(1, tabCount());
        assertNotNull(urlEdit());

        cookies.setCookie("http://example.com", "a=b");
        // Without browserClearDataOnExit, stopping the activity keeps cookies. After the
        // preference is set, the same stop clears them, once idle() has run the posted work.
        controller.pause().stop();
        idle();
        assertNotNull(cookies.getCookie("http://example.com"));
        controller.restart().resume();
        Prefs.get().edit().putBoolean("browserClearDataOnExit", true).commit();
        controller.pause().stop();
        idle();
        assertNull(cookies.getCookie("http://example.com"));
    }
}
