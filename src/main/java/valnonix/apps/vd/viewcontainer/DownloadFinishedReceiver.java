/*
 * Listens for finished-download broadcasts and reloads the file screen's list and empty message,
 * but only while that screen shows the download directory.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.settings.AppSettings;
import valnonix.apps.vd.dm.DownloadMessages;
import valnonix.apps.vd.dm.MsgType;

/**
 * A download completed receiver.
 */
class DownloadFinishedReceiver extends BroadcastReceiver {
	
	final FileViewContainer container;
	private final String name = DownloadFinishedReceiver.class.getSimpleName();

	DownloadFinishedReceiver(FileViewContainer container) {
		super();
		this.container = container;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
	        MsgType action = DownloadMessages.getMsgType(intent.getAction());

	        if (action == MsgType.DOWNLOAD_FINISHED_IND) {
	        	// The paths are compared with String.equals, so a path that differs only by a
	        	// trailing slash counts as a different folder and the list is left as it is.
	        	if (container.currentAdapter().getCurrentPath().equals(AppSettings.getDownloadDirectory())) {
	        		container.updateEmptyState();
	        	}
	        }
	    } catch (Exception e) {
	        new StringBuilder().append("Exception while handling msgType: ").append(intent.getAction());
	    }
	}
}
