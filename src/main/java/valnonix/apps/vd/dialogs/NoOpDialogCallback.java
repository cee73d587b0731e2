package valnonix.apps.vd.dialogs;

/**
 * DialogCallback that ignores onDone, used by add-download dialogs opened without a caller
 * callback.
 */
public class NoOpDialogCallback implements DialogCallback {
	@Override
	public void onDone() {
	}
}
