/*
 * Handles download manager responses for the download screen. It shows a short toast when pausing
 * is not supported or a resume failed, and then refreshes the list after every message it
 * receives.
 */
package valnonix.apps.vd.viewcontainer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.dm.DownloadMessages;
import valnonix.apps.vd.dm.MsgType;
import valnonix.apps.vd.dm.ResponseStatus;

class DownloadReceiver extends BroadcastReceiver {
	final DownloadViewContainer container;
	private final String name = DownloadReceiver.class.getSimpleName();

	DownloadReceiver(DownloadViewContainer container) {
		super();
		this.container = container;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MsgType action = DownloadMessages.getMsgType(intent.getAction());

			// The status is read from the extras only when the action matches, because &&
			// short-circuits. A matching intent with no extras throws, lands in the catch and
			// skips the list refresh below.
			if (action == MsgType.PAUSE_DOWNLOAD_RESP
					&& DownloadMessages.getResponseStatus(intent.getExtras().getString(DownloadMessages.RESPONSE_STATUS_PARAM)) == ResponseStatus.PAUSE_NOT_SUPPORTED) {
				Resources r = context.getResources();
				String msg = r.getString(R.string.downloadPauseNotSupported);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			// Only a NOK status shows the resume toast. Other statuses go straight on to the
			// refresh.
			if (action == MsgType.RESUME_DOWNLOAD_RESP
					&& DownloadMessages.getResponseStatus(intent.getExtras().getString(DownloadMessages.RESPONSE_STATUS_PARAM)) == ResponseStatus.NOK) {
				Resources r = context.getResources();
				String msg = r.getString(R.string.downloadResumeFailed);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

			//update listView
			container.updateListView();
		} catch (Exception e) {
			new StringBuilder().append("Exception while handling msgType: ").append(intent.getAction());
		}
	}

}
