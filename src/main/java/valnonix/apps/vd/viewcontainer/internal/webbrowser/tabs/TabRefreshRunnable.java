/*
 * Repeating task that refreshes the current tab's title and thumbnail while the tab strip is
 * visible.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

final class TabRefreshRunnable implements Runnable {

    final TabManager manager;

    TabRefreshRunnable(TabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // It reposts itself first, so the loop keeps its interval until TabManager.hide removes
        // the callbacks.
        this.manager.handler.postDelayed(this.manager.refreshTask, this.manager.refreshIntervalMs);
        this.manager.handler.obtainMessage();
        BrowserTab current = this.manager.getCurrentTab();
        if(current != null) {
            current.refresh();
        }
    }
}
