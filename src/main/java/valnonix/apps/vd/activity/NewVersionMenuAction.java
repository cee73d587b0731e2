/*
 * Main menu action, added only when UpdateChecker reports a newer version, that opens the latest
 * version's URL.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.update.UpdateChecker;
import valnonix.apps.vd.util.ActivityLauncher;

final class NewVersionMenuAction implements ActivityAction {

    final MasterActivity activity;

    NewVersionMenuAction(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void perform() {
        ActivityLauncher.openUrl(activity, UpdateChecker.getLatestUrl());
    }
}
