/*
 * Action-mode callback used while the tab strip is shown. It inflates the add-tab and
 * remove-all-tabs actions, and ending the mode hides the strip through TabManager.hide.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import valnonix.apps.vd.R;

final class TabActionModeCallback implements ActionMode.Callback {

    final TabManager manager;

    TabActionModeCallback(TabManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.browser_vc_tabs_actions, menu);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean result;
        switch(item.getItemId()){
            case R.id.addTab: {
                this.manager.addTab();
                result = true;
                break;
            }
            case R.id.removeAllTabs: {
                BrowserTab current = this.manager.getCurrentTab();
                // Only the current tab is hidden before it is destroyed, so its URL edit and
                // search overlay leave the shared toolbar first.
                for (BrowserTab tab : this.manager.tabs) {
                    if(tab == current) {
                        tab.hide();
                    }
                    tab.destroy();
                }
                this.manager.tabsContainer.removeAllViews();
                this.manager.tabs.clear();
                // A fresh tab is created at once so the list is never empty. addTab selects it,
                // which also hides the strip and ends this mode.
                this.manager.addTab();
                result = true;
                break;
            }
            default: {
                result = false;
            }
        }

        return result;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // false means the menu is left as onCreateActionMode built it.
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Ending the mode by any route hides the strip. TabManager.hide marks the strip gone
        // before it finishes the mode, so this re-entrant call returns without doing anything.
        this.manager.hide();
    }
}
