/*
 * Application singleton. The constructor stores the instance for static access. onCreate turns off
 * HTTP keep-alive, registers the app for its own foreground and background events, loads the
 * default shared preferences and starts the DownloadManager. Going to the foreground notifies
 * AppStateNotifier and resumes downloads; going to the background only notifies and marks the app
 * as not visible. Each listener maps to its own StartStopTracker so that it can be unregistered
 * later.
 */
package valnonix.apps.vd.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import valnonix.apps.vd.dm.DownloadManager;
import valnonix.apps.vd.util.AppStateNotifier;

public class MyApplication extends Application implements LifecycleListener {

  private final static String tag = "MyApplication";
  private static MyApplication instance;
  private SharedPreferences prefs;
  private boolean visible = true;
  private boolean paused = false;

  private Map callbacks = new HashMap();

  public MyApplication() {
    // Because the instance is set in the constructor, getInstance works before onCreate, but
    // getPrefs returns null until onCreate has run.
    MyApplication.instance = this;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // This system property stops HttpURLConnection from reusing connections anywhere in the
    // process.
    System.setProperty("http.keepAlive", "false");
    registerLifecycleListener(this);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    visible = true;
    paused = false;
    new DownloadManager().start();
  }

  @Override
  public final void onForeground() {
    AppStateNotifier.notifyForeground(this);
    new DownloadManager().resume();
    visible = true;
  }

  @Override
  public final void onBackground() {
    AppStateNotifier.notifyBackground(this);
    visible = false;
  }

  public static MyApplication getInstance() {
    return instance;
  }

  public final boolean isVisible() {
    return visible;
  }

  public final void registerLifecycleListener(LifecycleListener listener) {
    // A listener that is already registered is ignored, so it is never tracked twice and gets each
    // event once.
    if (callbacks.containsKey(listener)) {
      return;
    }
    StartStopTracker callback = new StartStopTracker(listener);
    callbacks.put(listener, callback);
    registerActivityLifecycleCallbacks(callback);
  }

  public final void unregisterLifecycleListener(LifecycleListener listener) {
    StartStopTracker callback = (StartStopTracker) callbacks.get(listener);
    if (callback != null) {
      callbacks.remove(listener);
      unregisterActivityLifecycleCallbacks(callback);
    }
  }

  public final void setPaused(boolean paused) {
    this.paused = paused;
  }

  public final boolean isPaused() {
    return paused;
  }

  public final SharedPreferences getPrefs() {
    return prefs;
  }
}
