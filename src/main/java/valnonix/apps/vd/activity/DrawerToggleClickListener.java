/*
 * Opens or closes the left drawer when the toolbar's navigation icon is tapped, delegating to
 * MasterActivity.toggleLeftDrawer so that drawer lock modes are honoured.
 */
package valnonix.apps.vd.activity;

import android.view.View;

final class DrawerToggleClickListener implements View.OnClickListener {

    final MasterActivity activity;

    DrawerToggleClickListener(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleLeftDrawer();
    }
}
