/*
 * Runnable that scrolls the tab strip horizontally toward one tab's view.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class ScrollToTabRunnable implements Runnable {

    final TabManager manager;
    final BrowserTab tab;

    ScrollToTabRunnable(TabManager manager, BrowserTab tab) {
        this.manager = manager;
        this.tab = tab;
    }

    @Override
    public final void run() {
        // Example: a view spanning 300 to 500 in a 400-wide scroll view scrolls to (300+500-400)/2
        // = 200.
        View v = this.tab.getView();
        // Center the tab's view in the scroll view
        this.manager.tabsScroll.smoothScrollTo((v.getLeft() + v.getRight() - this.manager.tabsScroll.getWidth()) / 2, 0);
    }
}
