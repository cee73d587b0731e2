/*
 * Main menu action that opens the tutorial and then turns the tutorial feature off, so later menu
 * builds omit the tutorial entry.
 */
package valnonix.apps.vd.activity;

import valnonix.apps.vd.util.ActivityLauncher;
import valnonix.apps.vd.util.AppFeatures;

final class TutorialMenuAction implements ActivityAction {

    final MasterActivity activity;

    TutorialMenuAction(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void perform() {
        ActivityLauncher.openTutorial(activity);
        // The feature is disabled after the launch call. The current drawer keeps its entry until
        // the menu is rebuilt.
        AppFeatures.disableTutorial();
    }
}
