package valnonix.apps.vd.util;

import android.net.Uri;
import android.webkit.URLUtil;

import java.net.URI;
import java.util.Locale;
import java.util.regex.Pattern;

import valnonix.apps.vd.utils.DomainUtils;

/**
 * Parsing and normalizing of URLs and host names.
 */
public final class UriUtils {

	private static final Pattern ENCODED = Pattern.compile("%[0-9a-fA-F]{2}");
	/**
	 * A scheme followed by "//", or one of the listed schemes without slashes; DOTALL lets text
	 * with line breaks match as well.
	 */
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*://.*|^(about|javascript|mailto|tel|data|blob|abp):.*", Pattern.DOTALL);

	private UriUtils() {
	}

	public static String getScheme(String url) {
		return Uri.parse(url).getScheme();
	}

	/**
	 * The host of a URL in lower case, also for a URL without a scheme; null when it has none.
	 */
	public static String getHost(String url) {
		if (url == null) {
			return null;
		}
		String host = Uri.parse(hasScheme(url) ? url : addScheme(url)).getHost();
		return host == null ? null : host.toLowerCase(Locale.US);
	}

	/**
	 * The last two labels of a host name ("www.example.com" gives "example.com").
	 */
	public static String getDomain(String host) {
		if (host == null) {
			// Null gives "" rather than null.
			return "";
		}
		int last = host.lastIndexOf('.');
		// The last > 0 test keeps a host like ".com" as it is; "localhost" has no dot and is
		// returned whole.
		int previous = last > 0 ? host.lastIndexOf('.', last - 1) : -1;
		return previous >= 0 ? host.substring(previous + 1) : host;
	}

	/**
	 * The host of a URL as the whitelist stores it, the key whitelist changes are sent with; "" for none.
	 */
	public static String getWhitelistHost(String url) {
		String host = getHost(url);
		return host == null ? "" : DomainUtils.normalizeHost(host);
	}

	/**
	 * The URL as shown to the user: trimmed, without the "/" of an empty path.
	 */
	public static String cleanUrl(String url) {
		String result = url.trim();
		Uri uri = Uri.parse(result);
		if ("/".equals(uri.getPath()) && uri.getQuery() == null && uri.getFragment() == null && result.endsWith("/")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	public static boolean isEncoded(String text) {
		// A single valid %XX escape anywhere is enough.
		return ENCODED.matcher(text).find();
	}

	public static String decode(String text) {
		return Uri.decode(text);
	}

	public static String getLastSegment(String url) {
		return url == null ? null : Uri.parse(url).getLastPathSegment();
	}

	/**
	 * A possibly relative URL resolved against a base URL.
	 */
	public static String resolve(String base, String url) {
		try {
			// A base or link that is no valid URI leaves the link unchanged.
			return URI.create(base).resolve(url).toString();
		} catch (RuntimeException e) {
			return url;
		}
	}

	public static boolean isValidUrl(String text) {
		// Also requires a host, which URLUtil.isValidUrl alone does not.
		return URLUtil.isValidUrl(text) && getHost(text) != null;
	}

	public static boolean hasScheme(String url) {
		return SCHEME.matcher(url).matches();
	}

	public static String addScheme(String url) {
		// Always http, never https.
		return "http://" + url;
	}
}
