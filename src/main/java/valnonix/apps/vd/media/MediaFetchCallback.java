package valnonix.apps.vd.media;

import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;

/**
 * Result of {@link MediaFetcher#fetch}; always called on the main thread.
 */
public interface MediaFetchCallback {
    /** The URL is a master playlist: a choice among its streams is needed. */
    void onMediaFound(String url, MasterPlaylist playlist, Object context);

    /** The URL is a media playlist that can be downloaded as it is. */
    void onDirectLink(String url, MediaPlaylist playlist, Object context);

    /**
     * Receives no context object; url is the requested URL unless the response URL was already
     * read.
     */
    void onError(String url, MediaFetchException error);
}
