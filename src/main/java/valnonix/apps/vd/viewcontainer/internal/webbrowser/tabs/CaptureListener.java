/*
 * Declares hooks that are called when a capture starts and when it ends.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

public interface CaptureListener {
        void onCaptureStart();
        void onCaptureEnd();
}
