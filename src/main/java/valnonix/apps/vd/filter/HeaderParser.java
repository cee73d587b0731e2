/*
 * Reads metadata from "!" lines of a filter list into the FilterList by matching fixed,
 * case-sensitive prefixes such as "! Title:", which need exactly one space after the '!'. Lines
 * with any other prefix are comments and change nothing.
 */
package valnonix.apps.vd.filter;

import java.util.StringTokenizer;

import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.util.UrlUtils;

/**
 * Filter list header parser.
 */
public class HeaderParser {

	private static final String TAG = HeaderParser.class.getSimpleName();
	
	public static boolean isHeaderLine(String line) {
		// Every line starting with "!" is a comment or header, "!comment" and a lone "!" too.
		return line.startsWith("!");
	}
	
	public static void parseHeader(String rule, FilterList filterList) {
		rule = rule.trim();

		if (rule.startsWith("! Title:")) {
			// 8 is the length of "! Title:", so what remains after trimming is the title.
			filterList.setTitle(rule.substring(8).trim());
		}
		else if (rule.startsWith("! Homepage:")) {
			filterList.setHomepage(extractValue(rule, "! Homepage:"));
		}
		else if (rule.startsWith("! Expires:")) {
			// Expects a number and a unit, as in "! Expires: 4 days", which gives 4 * 24 * 3600 =
			// 345600 seconds; "hour" and "hours" both match the hour unit.
			StringTokenizer tokenizer = new StringTokenizer(rule.substring(10).trim(), " ");
			String val = null;
			String unit = null;
			if (tokenizer.hasMoreTokens()) {
				val = tokenizer.nextToken();
			}
			if (tokenizer.hasMoreTokens()) {
				unit = tokenizer.nextToken();
			}

			if (val == null || unit == null) {
				return;
			}

			if (!unit.startsWith("hour") && !unit.startsWith("day")) {
				return;
			}

			try {
				long factor = unit.startsWith("hour") ? 3600 : 24 * 3600;
				// A non-numeric count makes Long.valueOf throw, and the header is then ignored.
				filterList.setExpires(Long.valueOf(val) * factor);
			}
			catch (Exception e) {
			}
		}
		else if (rule.startsWith("! Redirect:")) {
			filterList.setRedirect(extractValue(rule, "! Redirect:"));
		}
		else if (rule.startsWith("! Checksum:")) {
			filterList.setChecksum(rule.substring(11).trim());
		}
		else if (rule.startsWith("! Version:")) {
			try {
				// A non-numeric version is ignored the same way and leaves the list's version
				// untouched.
				filterList.setVersion(Long.valueOf(rule.substring(10).trim()));
			}
			catch (Exception e) {
			}
		}
	}

	private static String extractValue(String rule, String header) {
		return UrlUtils.normalize(UrlUtils.sanitize(rule.substring(header.length()).trim()));
	}
}
