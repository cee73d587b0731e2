package valnonix.apps.vd.update;

/**
 * Told on the main thread when the update check finds a version newer than the installed one.
 */
public interface VersionCheckListener {
    /**
     * Gets the trimmed version name. The page's url stays in the preferences
     * (UpdateChecker.getLatestUrl()).
     */
    void showNewVersionDialog(String version);
}
