/*
 * Global-layout listener that refreshes every tab's title and thumbnail when the tab strip's size
 * changes. TabManager registers it while the strip is shown.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.ViewTreeObserver;

final class TabsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final TabManager manager;
    private int lastWidth;
    private int lastHeight;

    TabsLayoutListener(TabManager manager) {
        this.manager = manager;
        this.lastWidth = 0;
        this.lastHeight = 0;
    }

    @Override
    public final void onGlobalLayout() {
        // Starting from 0×0, the first layout with a real size always counts as a change. Later
        // passes with the same size are ignored.
        if((this.lastWidth != manager.tabsContainer.getWidth() || this.lastHeight != this.manager.tabsContainer.getHeight())) {
            this.lastWidth = this.manager.tabsContainer.getWidth();
            this.lastHeight = this.manager.tabsContainer.getHeight();
            for (BrowserTab tab : this.manager.tabs) {
                tab.refresh();
            }
        }
    }

	public void register() {
		// A ViewTreeObserver that is no longer alive throws when listeners are added or removed,
		// so both methods check it first.
		if (manager.tabsContainer.getViewTreeObserver().isAlive()) {
			manager.tabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	public void unregister() {
		if (manager.tabsContainer.getViewTreeObserver().isAlive()) {
			manager.tabsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
