package valnonix.apps.vd.util;

import java.util.Locale;

/**
 * Formats a byte count for display, in the largest unit that keeps the value at 1 or more.
 */
public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private SizeFormatter() {
    }

    public static String format(long bytes) {
        // Below 1024 the count is shown whole, e.g. "512 B".
        if (bytes < 1024) {
            return bytes + " " + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        // 1536 gives "1.5 KB"; the loop stops at TB, so huge values stay in TB, e.g. "2048.0 TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
