package valnonix.apps.vd.dm.notification.poster;

/**
 * Used by {@link TimedNotificationPoster} to determine if it is still active.
 */
public interface ActivityChecker {
    /**
     * @return true while the poster's update loop should keep running
     */
    boolean isActive();
}
