/*
 * Tracks which page URL is current and whether the element-hiding script has already run for it,
 * and injects that script into a WebView. Every public method locks the instance, and each method
 * that takes a page URL acts only when that URL equals the current one. A callback from a page
 * that has already been replaced therefore gets an empty list, a "done" answer or no action.
 * setCurrentUrl clears the done and pending flags for each new page, and markInjectDone, reached
 * through the JavaScript bridge, sets the done flag that stops further injections.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.AdBlocker;
import valnonix.apps.vd.adblock.UpdatePolicyReader;
import valnonix.apps.vd.prefs.Prefs;
import valnonix.apps.vd.util.AssetReader;

public final class AdBlockManager {
    private static final String SCRIPT_URL = "javascript:" + AssetReader.readAsset("adBlockSelectorHiding.js");
    /**
     * A single shared empty list is returned for every URL that does not match, so callers must
     * not modify it.
     */
    private static final List EMPTY_LIST = new ArrayList(0);
    private AdBlocker elementHider = new AdBlocker();
    private UpdatePolicyReader filterSource = new UpdatePolicyReader();
    private Activity activity;
    private String currentUrl;
    /**
     * Set once the page reports the script finished, and it blocks every later injection until the
     * URL changes.
     */
    private boolean injectDone;
    /**
     * Set when an injection is posted to the UI thread and cleared only by resetState, so at most
     * one post happens per page URL.
     */
    boolean injectPending;

    public AdBlockManager(Activity activity) {
        this.activity = activity;
        // Until the first setCurrentUrl call, only an empty URL matches.
        currentUrl = "";
        resetState();
    }

    public final synchronized String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * A late request from a page the view has already left gets the shared empty list instead of
     * rules for the wrong page.
     */
    public final synchronized List selectorsFor(String pageUrl) {
        if (matchesUrl(pageUrl)) {
            return elementHider.getRulesFor(pageUrl);
        }
        return EMPTY_LIST;
    }

    public final synchronized List exceptionSelectorsFor(String pageUrl) {
        if (matchesUrl(pageUrl)) {
            return elementHider.getExceptionsFor(pageUrl);
        }
        return EMPTY_LIST;
    }

    public final synchronized void setCurrentUrl(String url) {
        currentUrl = url;
        // Clearing both flags lets the new page get its own injection and its own posted request.
        resetState();
    }

    public final synchronized void injectForPage(WebView view) {
        if (matchesUrl(view.getUrl())) {
            injectScript(view);
        }
    }

    /**
     * At full progress the call goes through injectForPage, which repeats the URL check. Otherwise
     * it injects directly. Both paths end in injectScript, which does nothing once the done flag
     * is set.
     */
    public final synchronized void onProgressChanged(WebView view, int progress) {
        if (matchesUrl(view.getUrl())) {
            if (progress == 100) {
                injectForPage(view);
            } else {
                injectScript(view);
            }
        }
    }

    /**
     * This is called from request interception, off the UI thread, so only the check and the flag
     * run here and the injection itself is posted.
     */
    public final synchronized void scheduleInject(final WebView view) {
        // Pending is set before posting, so requests that arrive meanwhile post nothing more.
        if (!injectPending) {
            injectPending = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The URL is read on the UI thread before the lock is taken. The lock then
                    // makes the comparison and the injection see the same current URL.
                    String u = view.getUrl();
                    synchronized (AdBlockManager.this) {
                        if(matchesUrl(u)) {
                            injectScript(view);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true for a page that is no longer current, so a stale page treats its injection as
     * finished.
     */
    public final synchronized boolean isInjectAlreadyDone(String pageUrl) {
        if (matchesUrl(pageUrl)) {
            return injectDone;
        }
        return true;
    }

    public final synchronized void markInjectDone(String pageUrl) {
        if (matchesUrl(pageUrl)) {
            injectDone = true;
        }
    }

    private void resetState() {
        injectDone = false;
        injectPending = false;
    }

    /**
     * Uses exact string equality with no normalization. Every caller here already holds the
     * instance lock.
     */
    final boolean matchesUrl(String url) {
        return currentUrl.equals(url);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void injectScript(WebView webView) {
        // evaluateJavascript needs KitKat, so nothing is injected on older releases. Injection
        // also requires that it is not yet done, that the "adBlockEnable" preference is on (it
        // defaults to off), and that the current URL is not exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean injectionAllowed = !injectDone && Prefs.getBoolean("adBlockEnable", false)
                    && !elementHider.isUrlExempt(currentUrl);
            if (injectionAllowed) {
                webView.evaluateJavascript(SCRIPT_URL, null);
            }
        }
    }
}
