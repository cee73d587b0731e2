package valnonix.apps.vd.viewcontainer.internal;

import valnonix.apps.vd.R;
import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.util.MediaState;

/**
 * Builds the storage warning and decides whether it applies.
 */
public final class StorageMessages {
	
	public static void showStorageNotMounted(ViewContainer viewContainer) {
		viewContainer.showLayout(R.layout.vc_msg_storage_not_mounted, R.id.cancelButton,
				new CancelClickListener(viewContainer));
	}
	
	/**
	 * True when the "storage not mounted" warning applies: the media storage is unmounted. Returns
	 * false once the warning was ignored, so the warning is not shown again.
	 */
	public static boolean isStorageWarningNeeded() {
		return !AppSettings.isStorageWarningIgnored() && MediaState.isUnmounted();
	}
}
