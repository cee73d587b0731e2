package valnonix.apps.vd.util;

import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * Writes web page console messages to the log.
 */
public final class Logger {

	private Logger() {
	}

	public static void logConsoleMessage(String tag, ConsoleMessage message) {
		// Every message goes out at debug level, whatever its console level, with source and line
		// appended.
		Log.d(tag, message.messageLevel() + ": " + message.message() + " (" + message.sourceId() + ":"
				+ message.lineNumber() + ")");
	}
}
