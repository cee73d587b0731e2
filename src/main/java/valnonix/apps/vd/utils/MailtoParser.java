/*
 * Pulls the recipient field out of a mailto: URL with Android's MailTo parser.
 */
package valnonix.apps.vd.utils;

import android.net.MailTo;

/**
 * Reads mailto: URLs.
 */
public final class MailtoParser {

	private MailtoParser() {
	}

	public static String getAddress(String mailtoUrl) {
		return MailTo.parse(mailtoUrl).getTo();
	}
}
