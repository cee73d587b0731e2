package valnonix.apps.vd.viewcontainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.viewcontainer.internal.webbrowser.urledit.UrlEdit;

/** Starts MasterActivity on its browser screen and reaches the screen's parts as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserTestBase.Geolocation.class)
public abstract class BrowserTestBase {

    /** Robolectric has no WebView provider for the geolocation grants: this one counts clearAll. */
    @Implements(GeolocationPermissions.class)
    public static class Geolocation {
        static int cleared;

        @Implementation
        protected static GeolocationPermissions getInstance() {
            return new GeolocationPermissions();
        }

        @Implementation
        protected void clearAll() {
            cleared++;
        }
    }

    /** MasterActivity, remembering the action mode it starts (the tab strip's). */
    public static class Host extends MasterActivity {
        ActionMode mode;

        @Override
        public void onSupportActionModeStarted(ActionMode mode) {
            super.onSupportActionModeStarted(mode);
            this.mode = mode;
        }
    }

    ActivityController<Host> controller;
    Host activity;

    @Before
    public void startBrowser() {
        controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
        ((DrawerLayout) activity.findViewById(R.id.menuDrawer)).closeDrawer(GravityCompat.START, false);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    WebView webView() {
        return (WebView) ((ViewGroup) find(R.id.browserViewContainer)).getChildAt(0);
    }

    ShadowWebView page() {
        return shadowOf(webView());
    }

    WebViewClient client() {
        return page().getWebViewClient();
    }

    WebChromeClient chrome() {
        return page().getWebChromeClient();
    }

    UrlEdit urlEdit() {
        Toolbar toolbar = find(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof UrlEdit) {
                return (UrlEdit) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the text into the URL bar and presses Enter. */
    void enter(String text) {
        urlEdit().setText(text);
        urlEdit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    boolean shown(int id) {
        return find(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a row of a list the way its adapter binds it. */
    static void tapRow(ListView list, int position, int childId) {
        View row = list.getAdapter().getView(position, null, list);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    int tabCount() {
        return ((ViewGroup) find(R.id.tabsContainer)).getChildCount();
    }
}
