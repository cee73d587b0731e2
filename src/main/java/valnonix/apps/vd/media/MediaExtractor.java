/*
 * Builds the list a user picks a stream from: one MediaItem per variant of a parsed master
 * playlist, each with the variant's URI unchanged and a title made from its attributes.
 */
package valnonix.apps.vd.media;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;

/**
 * Turns the variants of a master playlist into selectable items, in playlist order.
 */
public final class MediaExtractor {

    private MediaExtractor() {
    }

    /**
     * The list is new on each call and empty when the playlist has no variants.
     */
    public static List<MediaItem> extract(MasterPlaylist playlist) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (MasterPlaylist.Variant variant : playlist.getVariants()) {
            items.add(new MediaItem(variant.uri, titleOf(variant)));
        }
        return items;
    }

    /**
     * The NAME attribute, else resolution and bit rate, e.g. "640x360, 1280 kbit/s".
     */
    private static CharSequence titleOf(MasterPlaylist.Variant variant) {
        if (variant.name != null) {
            return variant.name;
        }
        StringBuilder title = new StringBuilder();
        if (variant.resolution != null) {
            title.append(variant.resolution);
        }
        if (variant.bandwidth > 0) {
            if (title.length() > 0) {
                title.append(", ");
            }
            // Integer division gives kbit/s: a bandwidth of 1280000 gives "1280 kbit/s", and 1500
            // gives "1 kbit/s".
            title.append(variant.bandwidth / 1000).append(" kbit/s");
        }
        // With neither a resolution nor a positive bandwidth, the variant's URI becomes the title.
        if (title.length() == 0) {
            title.append(variant.uri);
        }
        return title.toString();
    }
}
