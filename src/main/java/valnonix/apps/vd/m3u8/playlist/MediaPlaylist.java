package valnonix.apps.vd.m3u8.playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HLS media playlist: the media segments in playing order. Segment URIs are kept as written
 * (possibly relative to the playlist URL).
 */
public final class MediaPlaylist {

    private final List<String> segments;

    private MediaPlaylist(List<String> segments) {
        this.segments = segments;
    }

    public List<String> getSegments() {
        return Collections.unmodifiableList(segments);
    }

    /**
     * Whether the text is a media playlist (lists segments).
     */
    public static boolean isMedia(String text) {
        // A substring test like isMaster; MediaFetcher checks isMaster first, so text carrying
        // both tags is treated as a master.
        return text.contains("#EXTINF");
    }

    public static MediaPlaylist parse(String text) throws IOException {
        List<String> segments = new ArrayList<String>();
        for (String line : Tags.lines(text)) {
            // Every non-tag line is a segment; #EXTINF durations and other tags are not kept.
            if (!line.startsWith("#")) {
                segments.add(line);
            }
        }
        if (segments.isEmpty()) {
            throw new IOException("No segments in media playlist");
        }
        return new MediaPlaylist(segments);
    }
}
