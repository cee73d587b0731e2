/*
 * Helpers for both playlist parsers: lines splits and checks the text, and attributes turns a
 * tag's attribute list into a map from name to value.
 */
package valnonix.apps.vd.m3u8.playlist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Line and attribute-list reading shared by the playlist parsers.
 */
final class Tags {
    /**
     * A name is capitals, digits and hyphens; a value is either a quoted string, which may hold
     * commas, or everything up to the next comma, so CODECS="avc1,mp4a" stays one value.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private Tags() {
    }

    /**
     * The trimmed, non-empty lines; the first must be #EXTM3U.
     */
    static List<String> lines(String text) throws IOException {
        List<String> lines = new ArrayList<String>();
        // Splits on CRLF, LF or a bare CR, so line endings from any platform read alike.
        for (String line : text.split("\r?\n|\r")) {
            line = line.trim();
            if (!line.isEmpty()) {
                lines.add(line);
            }
        }
        // The header check runs after blank lines are dropped, so leading blank lines are allowed;
        // an empty text fails.
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Not an M3U8 playlist");
        }
        return lines;
    }

    /**
     * Attribute list such as BANDWIDTH=1280000,RESOLUTION=640x360,NAME="low"; quotes removed.
     */
    static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new HashMap<String, String>();
        Matcher m = ATTRIBUTE.matcher(list);
        while (m.find()) {
            String value = m.group(2);
            // Quoted values lose their first and last character; a name that appears twice keeps
            // its last value.
            if (value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(m.group(1), value);
        }
        return attributes;
    }
}
