package valnonix.apps.vd.util;

/**
 * The kind of media a file holds, as told by its extension.
 */
public enum MediaType {
	/**
	 * OTHER covers every extension, including none, that FileTypeDetector does not list.
	 */
	IMAGE, VIDEO, AUDIO, OTHER
}
