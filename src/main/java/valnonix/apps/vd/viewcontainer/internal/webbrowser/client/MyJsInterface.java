/*
 * Exposes methods to page JavaScript, which WebView calls on its own background thread. The
 * element-hiding methods pass through to AdBlockManager and return selector lists as JSON array
 * strings. The media methods pick one URL from what the page reports and post startTabDownload for
 * it to the UI thread.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.util.LinkUtil;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs.TabManager;

import org.json.JSONArray;
import org.json.JSONException;

public class MyJsInterface {
    private static final String TAG = MyJsInterface.class.getSimpleName();
    private Activity activity;
    TabManager callbacks;
    WebView webView;
    private AdBlockManager adBlock;

    public MyJsInterface(Activity activity, WebView webView, TabManager callbacks, AdBlockManager adBlockManager) {
        this.activity = activity;
        this.webView = webView;
        this.callbacks = callbacks;
        adBlock = adBlockManager;
    }

    @JavascriptInterface
    public String getElementHidingSelectors(String pageUrl) {
        // For a page that is no longer current, AdBlockManager returns the empty list, so the
        // script receives "[]".
        return new JSONArray(adBlock.selectorsFor(pageUrl)).toString();
    }

    @JavascriptInterface
    public String getElementHidingExceptionSelectors(String pageUrl) {
        return new JSONArray(adBlock.exceptionSelectorsFor(pageUrl)).toString();
    }

    @JavascriptInterface
    public boolean isSelectorHidingInjectAlreadyDone(String pageUrl) {
        // Returns true for a stale page, so its script treats the work as finished.
        return adBlock.isInjectAlreadyDone(pageUrl);
    }

    @JavascriptInterface
    public void onSelectorHidingInjectDone(String pageUrl) {
        adBlock.markInjectDone(pageUrl);
    }

    @JavascriptInterface
    public void videoReady(String videoUrl) {
        if (!LinkUtil.isBlocked(videoUrl)) {
            dispatchUrl(videoUrl);
        }
    }

    @JavascriptInterface
    public void videosReady(String videoUrlsAsJson) {
        // Three passes run in order. For example, with [u1, u2] where both are video URLs but u1
        // is low quality, u2 is chosen. If neither were a video URL, the first unblocked one is
        // taken. Only the third pass checks isBlocked.
        List<String> videoUrls = parseJsonList(videoUrlsAsJson);
        String videoUrl = null;

        /* Prefer video links that are not low quality, then any video link, then the first unblocked link. */
        for (String url : videoUrls) {
            if (LinkUtil.isVideoUrl(url) && !LinkUtil.isLowQualityUrl(url)) {
                videoUrl = url;
                break;
            }
        }
        if (videoUrl == null) {
            for (String url : videoUrls) {
                if (LinkUtil.isVideoUrl(url)) {
                    videoUrl = url;
                    break;
                }
            }
        }
        if (videoUrl == null) {
            videoUrl = firstUnblocked(videoUrls);
        }
        if (videoUrl != null) {
            dispatchUrl(videoUrl);
        }
    }

    @JavascriptInterface
    public void audioReady(String audioUrl) {
        if (!LinkUtil.isBlocked(audioUrl)) {
            dispatchUrl(audioUrl);
        }
    }

    @JavascriptInterface
    public void audiosReady(String audioUrlsAsJson) {
        // The first audio URL wins. Otherwise the first unblocked URL is used, and only that
        // fallback checks isBlocked.
        List<String> audioUrls = parseJsonList(audioUrlsAsJson);
        String audioUrl = null;

        /* Prefer audio links, then the first unblocked link. */
        for (String url : audioUrls) {
            if (LinkUtil.isAudioUrl(url)) {
                audioUrl = url;
                break;
            }
        }
        if (audioUrl == null) {
            audioUrl = firstUnblocked(audioUrls);
        }

        if (audioUrl != null) {
            dispatchUrl(audioUrl);
        }
    }

    /**
     * JSON that cannot be parsed at all gives an empty list, so the ready methods then dispatch
     * nothing.
     */
    private static List<String> parseJsonList(String urlsAsJson) {
        List<String> output = new ArrayList<>(16);
        try {
            JSONArray jsonArray = new JSONArray(urlsAsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.getString(i);
                output.add(url);
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return output;
    }

    /**
     * Returns null when the list is empty or every URL is blocked.
     */
    private static String firstUnblocked(List<String> urls) {
        for (String url : urls) {
            if (!LinkUtil.isBlocked(url)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Posted to the UI thread because bridge calls arrive on a background thread. Media from the
     * page is always started, never queued.
     */
    private void dispatchUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                callbacks.startTabDownload(webView, url);
            }
        });
    }
}
