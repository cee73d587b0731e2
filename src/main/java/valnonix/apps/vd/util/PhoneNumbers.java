/*
 * Adds or strips the "tel:" prefix. getNumber also decodes escapes, so "tel:%2B123" gives "+123".
 */
package valnonix.apps.vd.util;

import android.net.Uri;

/**
 * Converts between phone numbers and tel: URLs.
 */
public final class PhoneNumbers {

	private static final String SCHEME = "tel:";

	private PhoneNumbers() {
	}

	public static String toPhoneUrl(String number) {
		// A number that already has the prefix is returned unchanged, so the prefix is never
		// doubled.
		return number.startsWith(SCHEME) ? number : SCHEME + number;
	}

	public static String getNumber(String telUrl) {
		return Uri.decode(telUrl.startsWith(SCHEME) ? telUrl.substring(SCHEME.length()) : telUrl);
	}
}
