package valnonix.apps.vd.media;

/**
 * One selectable stream: its URL as written in the playlist (possibly relative) and a title for
 * the selection list.
 */
public final class MediaItem {
    /**
     * Kept exactly as written in the playlist, relative or not.
     */
    public final String url;
    public final CharSequence title;

    public MediaItem(String url, CharSequence title) {
        this.url = url;
        this.title = title;
    }
}
