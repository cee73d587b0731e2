/*
 * Runs the main menu entry at the clicked position, looking it up in MasterActivity.menuEntries
 * (the adapter's getItem returns only the row view), and then closes the drawer that holds the
 * menu.
 */
package valnonix.apps.vd.activity;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MasterActivity activity;

    private NavigationView drawerView;

    public MenuItemClickListener(MasterActivity activity, NavigationView drawerView) {
        this.activity = activity;
        this.drawerView = drawerView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((MainMenuEntry) activity.menuEntries.get(position)).perform();
        // The drawer is closed after the action runs, including when the action switched
        // containers.
        activity.drawerLayout.closeDrawer(drawerView);
    }
}
