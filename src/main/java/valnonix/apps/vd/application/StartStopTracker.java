/*
 * Counts started activities. It reports foreground when the count goes from 0 to 1 and background
 * when it falls back to 0. Android starts the next activity before it stops the previous one, so
 * moving between the app's own activities reports nothing.
 */
package valnonix.apps.vd.application;

import android.app.Activity;

public final class StartStopTracker extends LifecycleCallbacksAdapter {
  private LifecycleListener listener;
  private int startedCount = 0;

  public StartStopTracker(LifecycleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onActivityStarted(Activity activity) {
    if (++startedCount == 1) {
      this.listener.onForeground();
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    if (--startedCount == 0) {
      this.listener.onBackground();
    }
  }
}
