package valnonix.apps.vd.util;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Tests on links: media kinds by file extension, links that must not be downloaded, file names.
 */
public final class LinkUtil {

	private static final String[] VIDEO_EXTENSIONS = {".mp4", ".webm", ".3gp", ".mkv", ".mov", ".m4v", ".flv", ".avi"};
	private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".ogg", ".oga", ".opus", ".wav", ".flac"};
	/**
	 * Matches 144p, 240p or 360p with no digit before (so 1440p does not match) and no letter
	 * after, or "low" between _, -, / or . characters.
	 */
	private static final Pattern LOW_QUALITY = Pattern.compile("(^|[^0-9])(144|240|360)p([^a-z]|$)|[_\\-/.]low[_\\-/.]");

	private LinkUtil() {
	}

	public static boolean isVideoUrl(String url) {
		return hasExtension(url, VIDEO_EXTENSIONS);
	}

	public static boolean isAudioUrl(String url) {
		return hasExtension(url, AUDIO_EXTENSIONS);
	}

	public static boolean isM3u8Url(String url) {
		return hasExtension(url, new String[] {".m3u8"});
	}

	public static boolean isMediaUrl(String url) {
		return isVideoUrl(url) || isAudioUrl(url) || isM3u8Url(url);
	}

	/**
	 * A video variant marked as low quality in its URL (e.g. "240p").
	 */
	public static boolean isLowQualityUrl(String url) {
		// Lower-cased first, so "240P" and "_LOW_" match too.
		return url != null && LOW_QUALITY.matcher(url.toLowerCase(Locale.US)).find();
	}

	public static boolean isYoutubeLink(String url) {
		String host = UriUtils.getHost(url);
		// Matches youtu.be exactly and youtube.com with any subdomain; a host like
		// "notyoutube.com" does not match.
		return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
	}

	/**
	 * Links that are not downloaded: empty ones, those that are no network links (blob:, data:)
	 * and YouTube links.
	 */
	public static boolean isBlocked(String url) {
		// isNetworkUrl accepts only http and https links.
		return url == null || !URLUtil.isNetworkUrl(url) || isYoutubeLink(url);
	}

	/**
	 * Links a video player can play: videos, HLS playlists and YouTube links.
	 */
	public static boolean isWatchable(String url) {
		return isVideoUrl(url) || isM3u8Url(url) || isYoutubeLink(url);
	}

	public static String fileNameFromUrl(String url) {
		// No content disposition or MIME type is given, so the name comes from the URL only.
		return URLUtil.guessFileName(url, null, null);
	}

	private static boolean hasExtension(String url, String[] extensions) {
		if (url == null) {
			return false;
		}
		// Only the path is tested: "?f=a.mp4" does not count, and a query after ".mp4" does not
		// hide it.
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		path = path.toLowerCase(Locale.US);
		for (String extension : extensions) {
			if (path.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}
}
