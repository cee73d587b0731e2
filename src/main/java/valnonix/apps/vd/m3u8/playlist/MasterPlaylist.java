package valnonix.apps.vd.m3u8.playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * HLS master playlist: the variant streams listed by #EXT-X-STREAM-INF, in playlist order.
 * Variant URIs are kept as written (possibly relative).
 */
public final class MasterPlaylist {

    public static final class Variant {
        public final String uri;
        /** Bits per second, or 0 when not given. */
        public final long bandwidth;
        /** "WIDTHxHEIGHT", or null when not given. */
        public final String resolution;
        /** NAME attribute, or null when not given. */
        public final String name;

        Variant(String uri, long bandwidth, String resolution, String name) {
            this.uri = uri;
            this.bandwidth = bandwidth;
            this.resolution = resolution;
            this.name = name;
        }
    }

    private final List<Variant> variants;

    private MasterPlaylist(List<Variant> variants) {
        this.variants = variants;
    }

    public List<Variant> getVariants() {
        // Returns a read-only view, so callers cannot change the parsed variants.
        return Collections.unmodifiableList(variants);
    }

    /**
     * Whether the text is a master playlist (lists variant streams rather than segments).
     */
    public static boolean isMaster(String text) {
        // This is a plain substring test, so the tag anywhere in the text, even inside a comment
        // line, makes it a master.
        return text.contains("#EXT-X-STREAM-INF");
    }

    public static MasterPlaylist parse(String text) throws IOException {
        List<String> lines = Tags.lines(text);
        List<Variant> variants = new ArrayList<Variant>();
        Map<String, String> pending = null;
        for (String line : lines) {
            // If a second STREAM-INF comes before any URI, its attributes replace the pending
            // ones.
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pending = Tags.attributes(line.substring("#EXT-X-STREAM-INF:".length()));
            } else if (!line.startsWith("#") && pending != null) {
                String bandwidth = pending.get("BANDWIDTH");
                // A non-numeric BANDWIDTH makes Long.parseLong throw NumberFormatException, which
                // is not an IOException.
                variants.add(new Variant(line,
                        bandwidth == null ? 0 : Long.parseLong(bandwidth),
                        pending.get("RESOLUTION"), pending.get("NAME")));
                pending = null;
            }
        }
        // A master that has tags but no URIs is rejected rather than returned empty.
        if (variants.isEmpty()) {
            throw new IOException("No variant streams in master playlist");
        }
        return new MasterPlaylist(variants);
    }
}
