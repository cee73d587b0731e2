/*
 * Click handler for a tab's close label: it finds the matching tab, moves the selection off it if
 * needed, destroys it, and keeps at least one tab open.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class TabCloseListener implements View.OnClickListener {

    final TabManager manager;

    TabCloseListener(TabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        int index = 0;
        int pos = -1;
        while(index < this.manager.tabs.size()) {
            if(this.manager.tabs.get(index).isCloseTarget(view)) {
                pos = index;
                break;
            }

            ++index;
        }
        // pos stays -1 when no tab owns the clicked view, and isValidIndex then skips the removal.
        if(this.manager.isValidIndex(pos)) {
            BrowserTab current = this.manager.getCurrentTab();
            BrowserTab targeted = this.manager.tabs.get(pos);
            if(targeted == current) {
                if(this.manager.tabs.size() > 1) {
                    // The right-hand neighbour is picked, or the left one for the last tab.
                    // Example: closing current index 2 of 3 switches to 1; closing index 0
                    // switches to 1, which becomes index 0 after the removal.
                    int newPos = pos;
                    if(pos < this.manager.tabs.size() - 1) {
                        newPos += 1;
                    } else {
                        newPos -= 1;
                    }
                    this.manager.switchToTab(newPos);
                } else {
                    // For the only tab, hiding it takes its controls off the toolbar before it is
                    // destroyed.
                    targeted.hide();
                }
            }
            targeted.destroy();
            this.manager.tabsContainer.removeView(this.manager.tabs.get(pos).getView());
            this.manager.tabs.remove(pos);
        }
        // A new tab replaces the last one closed, so the browser never runs with an empty list.
        if(this.manager.tabs.isEmpty()) {
            this.manager.addTab();
        }
    }
}
