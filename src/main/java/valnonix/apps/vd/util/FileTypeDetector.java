/*
 * Maps an extension to a MediaType by lower-casing it and checking three fixed sets in order:
 * image, video, audio. Anything else is OTHER, including null, "" and extensions given with their
 * dot.
 */
package valnonix.apps.vd.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells the media type of a file from its extension (without the dot, any case).
 */
public final class FileTypeDetector {

	private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "webp"));
	private static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
			"mp4", "m4v", "3gp", "webm", "mkv", "avi", "mov", "flv", "ts"));
	private static final Set<String> AUDIOS = new HashSet<>(Arrays.asList(
			"mp3", "m4a", "aac", "ogg", "oga", "opus", "wav", "flac", "amr"));

	private FileTypeDetector() {
	}

	public static MediaType detectType(String extension) {
		// Locale.US makes "JPG" become "jpg" whatever the device language; null becomes "", which
		// is in no set.
		String ext = extension == null ? "" : extension.toLowerCase(Locale.US);
		if (IMAGES.contains(ext)) {
			return MediaType.IMAGE;
		}
		if (VIDEOS.contains(ext)) {
			return MediaType.VIDEO;
		}
		if (AUDIOS.contains(ext)) {
			return MediaType.AUDIO;
		}
		return MediaType.OTHER;
	}

	public static boolean isImageExtension(String extension) {
		return detectType(extension) == MediaType.IMAGE;
	}
}
