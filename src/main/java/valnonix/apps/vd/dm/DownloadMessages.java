package valnonix.apps.vd.dm;

import android.content.Context;
import android.content.Intent;

/**
 * Intent actions of the download manager's broadcasts. Each action equals the name of its
 * {@link MsgType}; the status travels as the String extra {@link #RESPONSE_STATUS_PARAM}.
 */
public final class DownloadMessages {
    /**
     * Actions are the enum names, so getMsgType can map a received action back with valueOf.
     */
    public static final String ADD_DOWNLOAD_RESP = MsgType.ADD_DOWNLOAD_RESP.name();
    public static final String PAUSE_DOWNLOAD_RESP = MsgType.PAUSE_DOWNLOAD_RESP.name();
    public static final String REMOVE_DOWNLOAD_RESP = MsgType.REMOVE_DOWNLOAD_RESP.name();
    public static final String RESUME_DOWNLOAD_RESP = MsgType.RESUME_DOWNLOAD_RESP.name();
    public static final String CANCEL_DOWNLOAD_RESP = MsgType.CANCEL_DOWNLOAD_RESP.name();
    public static final String DOWNLOAD_FINISHED_IND = MsgType.DOWNLOAD_FINISHED_IND.name();

    public static final String RESPONSE_STATUS_PARAM = "RESPONSE_STATUS_PARAM";

    private DownloadMessages() {
    }

    /**
     * Throws for an action that is not a download-manager message.
     */
    public static MsgType getMsgType(String action) {
        // Enum valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null.
        return MsgType.valueOf(action);
    }

    /**
     * Throws for a null or unknown value.
     */
    public static ResponseStatus getResponseStatus(String value) {
        return ResponseStatus.valueOf(value);
    }

    /**
     * Sends the message to this app only.
     */
    static void send(Context context, MsgType type, ResponseStatus status) {
        Intent intent = new Intent(type.name());
        // With the package set, only this app's receivers get the broadcast.
        intent.setPackage(context.getPackageName());
        // The status is sent as its enum name, which getResponseStatus parses back.
        intent.putExtra(RESPONSE_STATUS_PARAM, status.name());
        context.sendBroadcast(intent);
    }
}
