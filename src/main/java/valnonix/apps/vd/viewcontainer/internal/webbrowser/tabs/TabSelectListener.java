/*
 * Click handler for a tab thumbnail or placeholder: it finds the owning tab and selects it.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.view.View;

final class TabSelectListener implements View.OnClickListener {

    final TabManager manager;

    TabSelectListener(TabManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        int pos = -1;
        int index = 0;
        while(index < this.manager.tabs.size()) {
            if(this.manager.tabs.get(index).isScreenShotTarget(view)) {
                pos = index;
                break;
            }
            ++index;
        }
        // pos is -1 if no tab matched. selectTab then switches nothing but still hides the strip.
        this.manager.selectTab(pos);
    }
}
