package valnonix.apps.vd.viewcontainer;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A screen that MasterActivity shows in its content frame and moves through the lifecycle:
 * new, (init) stopped, (start) started, (resume) resumed, (pause) started, (stop) stopped,
 * (destroy) destroyed. Subclasses override the on* hooks.
 */
public abstract class ViewContainer {

    /**
     * Resumed is entered only from started, and stopped only from started, so pause and stop walk
     * back one step each.
     */
    private enum State { NEW, STOPPED, STARTED, RESUMED, DESTROYED }

    private State state = State.NEW;

    public final boolean needsInit() {
        return state == State.NEW;
    }

    public final void init() {
        // The hook runs before the state changes, so during onCreate needsInit still returns true.
        onCreate();
        state = State.STOPPED;
    }

    public final boolean isStopped() {
        return state == State.STOPPED;
    }

    public final void start() {
        onShow();
        state = State.STARTED;
    }

    public final boolean isStarted() {
        return state == State.STARTED;
    }

    public final void resume() {
        onResume();
        state = State.RESUMED;
    }

    public final boolean isResumed() {
        return state == State.RESUMED;
    }

    public final void pause() {
        onPause();
        // Pausing returns to started, not stopped; only stop runs onHide.
        state = State.STARTED;
    }

    public final void stop() {
        onHide();
        state = State.STOPPED;
    }

    public final boolean isDestroyed() {
        return state == State.DESTROYED;
    }

    /**
     * A container that was never initialised has nothing to release, so its onDestroy is skipped.
     */
    public final void destroy() {
        // Each step runs its own hook, so a resumed container gets onPause, then onHide, then
        // onDestroy, in that order.
        if (state == State.RESUMED) {
            pause();
        }
        if (state == State.STARTED) {
            stop();
        }
        // Only a stopped container reaches onDestroy; a second destroy finds the state destroyed
        // and runs no hook.
        if (state == State.STOPPED) {
            onDestroy();
        }
        state = State.DESTROYED;
    }

    public final void clear() {
        // Runs onExit without changing the lifecycle state.
        onExit();
    }

    public final boolean createOptionsMenu(Menu menu) {
        return onCreateOptionsMenu(menu);
    }

    public final boolean handleMenuItem(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    public final boolean handleBackPress() {
        return onBackPressed();
    }

    public void onMultiWindowChanged(boolean inMultiWindow) {
    }

    public abstract View getView();

    public abstract Activity getActivity();

    public void onCreate() {
    }

    public void onShow() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }

    public void onExit() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The screen's name for the banner placement above its content; no banner is shown here.
     */
    protected void setTitledView(View root, String name) {
    }
}
