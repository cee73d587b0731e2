/*
 * Names the broadcast action for parsing errors and tests a message against it; null never
 * matches.
 */
package valnonix.apps.vd.adblock.util;

public final class AdblockMessages {

    public static final String MSG_PARSING_ERROR = "ADBLOCK_PARSING_ERROR_MSG";

    public static boolean isParsingError(String msg) {
        return msg != null && msg.equals(MSG_PARSING_ERROR);
    }
}
