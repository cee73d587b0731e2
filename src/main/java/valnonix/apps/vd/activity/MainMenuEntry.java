package valnonix.apps.vd.activity;

/**
 * One row of the left drawer menu: its icon, its title and the action it runs.
 */
final class MainMenuEntry {
    private final int iconRes;
    private final int titleRes;
    private final ActivityAction action;

    /**
     * iconRes and titleRes are resource ids. The action runs only when perform is called.
     */
    MainMenuEntry(int iconRes, int titleRes, ActivityAction action) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.action = action;
    }

    int getIconRes() {
        return iconRes;
    }

    int getTitleRes() {
        return titleRes;
    }

    /**
     * Delegates on every call, so picking the row twice runs the action twice.
     */
    void perform() {
        action.perform();
    }
}
