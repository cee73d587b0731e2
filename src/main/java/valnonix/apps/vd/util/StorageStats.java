package valnonix.apps.vd.util;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the free and total byte counts out of the storage info that AppSettings.getStorageInfo
 * gives as "free/total"; anything else yields null.
 */
public final class StorageStats {

    /**
     * Digits only, matched against the whole trimmed text: " 123/456 " parses, "123 / 456" or a
     * minus sign does not.
     */
    private static final Pattern INFO = Pattern.compile("(\\d+)/(\\d+)");

    private StorageStats() {
    }

    public static BigInteger parseFree(String info) {
        return part(info, 1);
    }

    public static BigInteger parseTotal(String info) {
        return part(info, 2);
    }

    private static BigInteger part(String info, int group) {
        if (info == null) {
            return null;
        }
        Matcher matcher = INFO.matcher(info.trim());
        // BigInteger, so counts beyond the range of long still parse.
        return matcher.matches() ? new BigInteger(matcher.group(group)) : null;
    }
}
