/*
 * Callbacks for the whole app moving to the foreground or background, as reported by
 * StartStopTracker.
 */
package valnonix.apps.vd.application;

public interface LifecycleListener {

  void onForeground();

  void onBackground();
}
