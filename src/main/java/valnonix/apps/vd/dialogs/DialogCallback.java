/*
 * Tells the caller that a dialog has finished; the add-download dialog calls it on every
 * dismissal.
 */
package valnonix.apps.vd.dialogs;

public interface DialogCallback {
    void onDone();
}
