/*
 * UI tests of a browser tab, run through the BrowserTestBase helpers for the page, its WebView
 * clients, dialogs, views and a local server. They cover the long-press menu items, auth,
 * geolocation, file-chooser and full-screen callbacks, downloads started from pages, captured
 * media, ad blocking, the whitelist refresh, the user agent and the ad-block menu. pick and
 * pickAll turn each menu choice into a short text naming what it did, so each menu can be checked
 * in a single list comparison.
 */
package valnonix.apps.vd.viewcontainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockController;
import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.database.DaoProvider;
import valnonix.apps.vd.dm.DownloadManagerTest;
import valnonix.apps.vd.dm.model.DownloadItem;
import valnonix.apps.vd.model.Filter;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.client.MyJsInterface;

public class BrowserPageTest extends BrowserTestBase {

    private static final String PAGE = "http://news.example/article.html";
    /**
     * A master playlist with two streams, so choosing it offers two entries.
     */
    private static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=1400000,RESOLUTION=1280x720\nhigh.m3u8\n";
    /**
     * A media playlist with a single segment, seg0.ts.
     */
    private static final String MEDIA = "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n";

    private static WebResourceRequest request(String url, boolean gesture) {
        // A sub-resource request that is never for the main frame nor a redirect; gesture is the
        // only part that varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return gesture; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private MyJsInterface bridge() {
        // The bridge is looked up under the name the page registered it with.
        return (MyJsInterface) page().getJavascriptInterface("AppJsInterface");
    }

    private static AlertDialog dialog() {
        return (AlertDialog) lastDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted before the caller checks the result.
        idle();
    }

    /** Opens a long-press menu, picks an item and tells what it did. */
    private String pick(Runnable openMenu, int item) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is emptied first, so a non-empty clip afterwards means this item copied
        // something.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        // Loading the page first makes its address the last loaded URL unless the item loads
        // something else.
        webView().loadUrl(PAGE);
        int tabs = tabCount();
        openMenu.run();
        idle();
        // The menu dialog is remembered, so a different last dialog afterwards means the item
        // opened one.
        Dialog menu = lastDialog();
        // The clicked position and id are both the item index.
        dialog().getListView().performItemClick(null, item, item);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            // Only the last part of the action is kept, so a VIEW action yields "VIEW".
            String action = started.getAction().substring(started.getAction().lastIndexOf('.') + 1);
            // For a chooser, the text comes from the wrapped intent; otherwise the data URI is
            // used, then the MIME type and any contact email or phone are added.
            return action + " " + (shared != null ? shared.getStringExtra(Intent.EXTRA_TEXT) : started.getData())
                    + (started.getType() != null ? " " + started.getType() : "")
                    + (started.hasExtra(ContactsContract.Intents.Insert.EMAIL) ? " " + started.getStringExtra(ContactsContract.Intents.Insert.EMAIL) : "")
                    + (started.hasExtra(ContactsContract.Intents.Insert.PHONE) ? " " + started.getStringExtra(ContactsContract.Intents.Insert.PHONE) : "");
        } else if (lastDialog() != menu) {
            return "download " + ((EditText) lastDialog().findViewById(R.id.url)).getText();
        } else if (tabCount() != tabs) {
            return "tab " + page().getLastLoadedUrl();
        } else if (clipboard.getPrimaryClip().getItemAt(0).getText().length() > 0) {
            return "copy " + clipboard.getPrimaryClip().getItemAt(0).getText();
        }
        // When nothing else changed, the item is taken to have loaded a URL into the current tab.
        return "load " + page().getLastLoadedUrl();
    }

    private List<String> pickAll(int type, String extra, int items) {
        List<String> effects = new ArrayList<>();
        for (int i = 0; i < items; i++) {
            effects.add(pick(() -> {
                // The hit-test result is set before each long click because the menu is built from
                // it.
                page().setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
                page().getOnLongClickListener().onLongClick(webView());
            }, i));
        }
        return effects;
    }

    @Test
    public void longPressMenusRunEveryAction() {
        String link = "http://example.com/clip.mp4";
        String image = "http://example.com/pic.png";
        LinkPage.url = link;
        LinkPage.src = image;
        // The order of each list is the order of the items in that menu.
        assertEquals(Arrays.asList("tab " + link, "copy " + link, "copy Link text", "download " + link,
                "CHOOSER " + link, "VIEW " + link + " video/*"), pickAll(WebView.HitTestResult.SRC_ANCHOR_TYPE, link, 6));
        assertEquals(Arrays.asList("tab " + link, "tab " + image, "load " + image, "copy " + link, "copy " + image,
                "download " + link, "download " + image, "CHOOSER " + link, "VIEW " + link + " video/*"),
                pickAll(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, link, 9));
        assertEquals(Arrays.asList("tab " + image, "load " + image, "copy " + image, "download " + image,
                "CHOOSER " + image), pickAll(WebView.HitTestResult.IMAGE_TYPE, image, 5));
        assertEquals(Arrays.asList("SENDTO mailto:me@example.com", "INSERT " + ContactsContract.Contacts.CONTENT_URI
                + " me@example.com", "copy me@example.com"), pickAll(WebView.HitTestResult.EMAIL_TYPE, "me@example.com", 3));
        assertEquals(Arrays.asList("DIAL tel:5551234", "SENDTO smsto:5551234", "INSERT " + ContactsContract.Contacts.CONTENT_URI
                + " 5551234", "copy 5551234"), pickAll(WebView.HitTestResult.PHONE_TYPE, "5551234", 4));
    }

    @Test
    public void authGeolocationFileChooserAndFullScreen() {
        String[] answer = {null};
        HttpAuthHandler handler = new HttpAuthHandler() {
            public void proceed(String user, String password) { answer[0] = user + ":" + password; }
        };
        // The auth dialog's username and password are passed to proceed as "user:password" on
        // confirm.
        client().onReceivedHttpAuthRequest(webView(), handler, "intranet.example", "Staff");
        ((EditText) lastDialog().findViewById(R.id.username)).setText("ann");
        ((EditText) lastDialog().findViewById(R.id.password)).setText("secret");
        confirm();
        assertEquals("ann:secret", answer[0]);

        List<String> grants = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> grants.add(allow + " " + retain);
        // ALLOW and DENY answer at once with the choice retained; ASK answers only after the
        // dialog naming the origin is confirmed.
        for (String policy : new String[] {"ALLOW", "DENY", "ASK"}) {
            Prefs.get().edit().putString("browserGeolocationPolicy", policy).commit();
            chrome().onGeolocationPermissionsShowPrompt("https://maps.example.com", callback);
        }
        assertTrue(((TextView) lastDialog().findViewById(android.R.id.message)).getText().toString().contains("example.com"));
        confirm();
        assertEquals(Arrays.asList("true true", "false true", "true true"), grants);

        Uri[][] chosen = {null};
        // The chooser result arrives through the value callback as a Uri array.
        chrome().onShowFileChooser(webView(), value -> chosen[0] = (Uri[]) value, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        // An OK result whose data is one URI must reach the page as a one-element array.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
        assertArrayEquals(new Uri[] {Uri.parse("content://pics/1")}, chosen[0]);

        View video = new View(activity);
        chrome().onShowCustomView(video, () -> { });
        // Full screen puts the video view in the custom view container and hides the toolbar;
        // hiding it reverses both.
        assertSame(video, ((ViewGroup) find(R.id.customViewContainer)).getChildAt(0));
        assertFalse(find(R.id.toolbar).isShown());
        chrome().onHideCustomView();
        assertFalse(shown(R.id.customViewContainer));
        assertTrue(find(R.id.toolbar).isShown());
    }

    private ListView drawerList() {
        ViewGroup drawer = find(R.id.rightMenuDrawer);
        // The first ListView among the drawer's children is returned, or null if there is none.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i) instanceof ListView) {
                return (ListView) drawer.getChildAt(i);
            }
        }
        return null;
    }

    private String row(int position) {
        // The row is rendered through the adapter and its subtitle text is read.
        View row = drawerList().getAdapter().getView(position, null, drawerList());
        return ((TextView) row.findViewById(R.id.rowSubtitle)).getText().toString();
    }

    @Test
    public void pageDownloadsAndCapturedMedia() throws Exception {
        String file = server.serve("/file.bin", "0123456789").url("/file.bin");
        // The attachment file name is proposed in the download dialog, and confirming starts the
        // download.
        page().getDownloadListener().onDownloadStart(file, "UA", "attachment; filename=\"report.bin\"", "application/octet-stream", 10);
        assertEquals("report.bin", ((EditText) lastDialog().findViewById(R.id.filename)).getText().toString());
        confirm();
        DownloadManagerTest.waitForStatus(file, DownloadItem.STATUS_COMPLETED);
        // with "ask" off a master playlist is downloaded at once, as its first stream's segments
        Prefs.get().edit().putBoolean("downloadAskBeforeDownload", false).commit();
        String master = server.serve("/master.m3u8", MASTER).url("/master.m3u8");
        server.serve("/low.m3u8", MEDIA).serve("/seg0.ts", "low-0");
        page().getDownloadListener().onDownloadStart(master, "UA", "attachment; filename=\"show.ts\"", "application/x-mpegurl", 10);
        DownloadManagerTest.waitForStatus(master, DownloadItem.STATUS_COMPLETED);
        // The file holds only the first stream's single segment.
        assertEquals("low-0", new String(Files.readAllBytes(Paths.get(DaoProvider.getDownloadDao().getByUrl(master).getPath()))));
        // without an attachment name the file is named after the URL
        String doc = server.serve("/doc.pdf", "%PDF").url("/doc.pdf");
        page().getDownloadListener().onDownloadStart(doc, "UA", null, "application/pdf", 4);
        DownloadManagerTest.waitForStatus(doc, DownloadItem.STATUS_COMPLETED);
        assertTrue(DaoProvider.getDownloadDao().getByUrl(doc).getPath().endsWith("/doc.pdf"));

        String clip = server.serve("/clip.mp4", "video").url("/clip.mp4");
        bridge().videoReady(clip);
        // A request made without a gesture for an audio file is captured as media.
        client().shouldInterceptRequest(webView(), request(server.url("/song.mp3"), false));
        bridge().videoReady(master);
        waitFor(() -> drawerList().getAdapter().getCount() == 3);
        // The drawer lists the rows in the order asserted here, not the order in which they were
        // reported.
        assertEquals(Arrays.asList(master, clip, server.url("/song.mp3")), Arrays.asList(row(0), row(1), row(2)));
        // Captured media adds a download-media item to the toolbar menu.
        assertNotNull(((Toolbar) find(R.id.toolbar)).getMenu().findItem(R.string.downloadMediaMenuTxt));

        // Tapping a plain media row starts its download straight away.
        tapRow(drawerList(), 1, 0);
        waitFor(() -> DaoProvider.getDownloadDao().hasUrl(clip));
        tapRow(drawerList(), 0, 0);
        // Tapping the master playlist row offers its two streams.
        assertEquals(2, dialog().getListView().getAdapter().getCount());
    }

    @Test
    public void requestsAndElementsAreBlockedAndListsSubscribed() throws Exception {
        Prefs.get().edit().putBoolean("adBlockEnable", true).commit();
        List<Filter> lists = DaoProvider.getAdblockSubscriptionDao().getAll();
        // The first subscription is pointed at a local list with one blocking rule and one
        // element-hiding rule.
        DaoProvider.getAdblockSubscriptionDao().setUrl(lists.get(0), server.serve("/easylist.txt",
                "[Adblock Plus 2.0]\n||ads.example^\nnews.example##.ad-box\n").url("/easylist.txt"));
        new AdBlocker().updateIfEnabled();
        new AdBlockController().updateIfEnabled();
        webView().loadUrl(PAGE);
        client().onPageStarted(webView(), PAGE, null);
        // Blocking waits for the list to load; a non-null response means the request was blocked.
        waitFor(() -> client().shouldInterceptRequest(webView(), request("http://ads.example/a.js", false)) != null);
        // A second host that the served list does not name is blocked too.
        waitFor(() -> client().shouldInterceptRequest(webView(), request("http://coinhive.example/m.js", false)) != null);
        // A null response lets the WebView load the resource normally.
        assertNull(client().shouldInterceptRequest(webView(), request("http://cdn.example/lib.js", false)));

        assertEquals("[\".ad-box\"]", bridge().getElementHidingSelectors(PAGE));
        client().onPageFinished(webView(), PAGE);
        // When the page finishes, the tab runs script that asks the bridge for selectors and loads
        // script that reports videos.
        assertTrue(page().getLastEvaluatedJavascript().contains("getElementHidingSelectors"));
        assertTrue(page().getLastLoadedUrl().contains("AppJsInterface.videoReady"));

        String more = server.serve("/more.txt", "[Adblock Plus 2.0]\n||more.example^\n").url("/more.txt");
        // The subscribe link is handled by the app and opens a dialog with the list title as its
        // name; confirming adds the list.
        assertTrue(client().shouldOverrideUrlLoading(webView(), "abp:subscribe?location=" + Uri.encode(more) + "&title=More"));
        assertEquals("More", ((EditText) lastDialog().findViewById(R.id.name)).getText().toString());
        confirm();
        waitFor(() -> DaoProvider.getAdblockSubscriptionDao().containsUrl(more));
    }

    @Test
    public void whitelistUserAgentAndAdBlockMenuReachTheTabs() {
        webView().loadUrl("http://www.example.com/page");
        new BrowserRefresher().refresh("example.com");
        idle();
        // Refreshing a domain reloads a tab showing a subdomain of it; refreshing another domain
        // leaves the reload count at 1.
        assertEquals(1, page().getReloadInvocations());
        new BrowserRefresher().refresh("other.example");
        idle();
        assertEquals(1, page().getReloadInvocations());

        Prefs.get().edit().putString("browserUserAgent", "Agent/7").commit();
        idle();
        // A changed user agent preference is applied to the tab once the main looper has idled.
        assertEquals("Agent/7", webView().getSettings().getUserAgentString());

        menu(R.id.adBlock);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity", settings.getComponent().getClassName());
    }

    @Test
    public void resolvedMediaPlaylistIsCapturedNotFetchedAgain() throws Exception {
        String media = server.serve("/low.m3u8", MEDIA).url("/low.m3u8");
        bridge().videoReady(media);
        waitFor(() -> drawerList().getAdapter().getCount() == 1);
        // The pause and idle give any further fetch of the playlist time to happen before the hit
        // count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(media, row(0));
        // A media playlist that was already resolved is captured with its single fetch and no
        // second one.
        assertEquals(1, server.hits("/low.m3u8"));
    }
}
