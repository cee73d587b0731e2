/*
 * Parses the "$"-separated option part of a network rule into a FilterOptions object. Options are
 * read left to right between commas, and a leading '~' negates an option. Unknown names are
 * skipped, and "domain=" hands its value to DomainList. Negating ping, websocket, webrtc,
 * generichide or genericblock makes the whole result null, which the filter list parser treats as
 * a dropped rule.
 */
package valnonix.apps.vd.filter;

import android.support.v4.util.Pair;

import java.util.List;

import valnonix.apps.vd.browser.adblock.model.FilterOptions;

/**
 * Specify the options for a filter rule.
 */
public class OptionsParser {

	private static final String TAG = OptionsParser.class.getSimpleName();

	private DomainList domains;

	public OptionsParser(DomainList domains) {
		this.domains = domains;
	}

	/**
	 * Returns the index of the last '$' if no '/' follows it, otherwise -1.
	 */
	public static int indexOfOptionsSeparator(String line) {
		// Taking the last '$' lets a pattern such as "a$b$script" keep its earlier '$', giving
		// separator index 3.
		final int lastDollarIndex = line.lastIndexOf('$');
		if (lastDollarIndex == -1) {
			return -1;
		}

		// Any '/' after the '$' means the '$' sits inside a regular expression such as "/ad$/" or
		// inside a path, so -1 is returned.
		final int slashIndex = line.indexOf('/', lastDollarIndex + 1);
		if (slashIndex != -1) {
			return -1;
		}

		return lastDollarIndex;
	}

	/**
	 * Compiles the filter options.
	 * 
	 * @param line The whole rule line.
	 * @param startIndex Index where the options begin, optionally at the '$'.
	 * @return Returns the filter options or null for a negated ping, websocket,
	 *         webrtc, generichide or genericblock option, or for no options at all (as in "foo$").
	 */
	public static FilterOptions parseOptions(String line, int startIndex) {
		if (startIndex < line.length() && line.charAt(startIndex) == '$') {
			startIndex++;
		}

		// Nothing after the separator, as in "foo$", gives null.
		if (startIndex >= line.length()) {
			return null;
		}

		FilterOptions options = new FilterOptions();

		// Example: for "$script,~image,domain=a.com|~b.com" starting at 1, the loop includes
		// script, excludes image, then sets a.com as permitted and b.com as restricted.
		while (startIndex < line.length()) {
			final int nextOptionIndex;

			if (startIndex >= line.length()) {
				nextOptionIndex = -1;
			}
			else {
				// The option ends at the next comma or at the end of the line, and that end is
				// found before a '~' is skipped.
				final int indexComma = line.indexOf(',', startIndex);
				if (indexComma == -1) {
					nextOptionIndex = line.length();
				}
				else {
					nextOptionIndex = indexComma;
				}
			}

			final char firstChar = line.charAt(startIndex);
			final boolean isRestricted = firstChar == '~';
			if (isRestricted) {
				startIndex++;
			}

			if (matchesOption("script", line, startIndex)) {
				if (isRestricted) {
					options.excludeScript();
				}
				else {
					options.includeScript();
				}
			}
			else if (matchesOption("image", line, startIndex)) {
				if (isRestricted) {
					options.excludeImage();
				}
				else {
					options.includeImage();
				}
			}
			else if (matchesOption("stylesheet", line, startIndex)) {
				if (isRestricted) {
					options.excludeStylesheet();
				}
				else {
					options.includeStylesheet();
				}
			}
			else if (matchesOption("object", line, startIndex)) { // non-image objects (or plug-ins)
				if (isRestricted) {
					options.excludeObject();
				}
				else {
					options.includeObject();
				}
			}
			else if (matchesOption("object-subrequest", line, startIndex)) { // non-image objects (or plug-ins)
				if (isRestricted) {
					options.excludeObjectSubrequest();
				}
				else {
					options.includeObjectSubrequest();
				}
			}
			else if (matchesOption("document", line, startIndex)) {
				if (isRestricted) {
					options.excludeDocument();
				}
				else {
					options.includeDocument();
				}
			}
			else if (matchesOption("subdocument", line, startIndex)) { // frame
				if (isRestricted) {
					options.excludeSubdocument();
				}
				else {
					options.includeSubdocument();
				}
			}
			else if (matchesOption("xmlhttprequest", line, startIndex)) {
				if (isRestricted) {
					options.excludeXmlHttpRequest();
				}
				else {
					options.includeXmlHttpRequest();
				}
			}
			else if (matchesOption("popup", line, startIndex)) {
				if (isRestricted) {
					options.excludePopup();
				}
				else {
					options.includePopup();
				}
			}
			else if (matchesOption("other", line, startIndex)) {
				if (isRestricted) {
					options.excludeOther();
				}
				else {
					options.includeOther();
				}
			}
			else if (matchesOption("domain=", line, startIndex)) {
				// The value runs from after "domain=" to the next comma, so its entries are
				// separated by '|' and split in DomainList.
				startIndex = startIndex + "domain=".length();
				final String domainList = line.substring(startIndex, nextOptionIndex).trim();
				final Pair parsed = DomainList.parseDomains(domainList);
				options.setPermittedDomains((List) parsed.first);
				options.setRestrictedDomains((List) parsed.second);
			}
			else if (matchesOption("third-party", line, startIndex)) {
				if (isRestricted) {
					options.excludeThirdParty();
				}
				else {
					options.includeThirdParty();
				}
			}
			else if (matchesOption("ping", line, startIndex)) {
				// There is no negated form of this option here, so "~ping" rejects the whole rule
				// by returning null.
				if (isRestricted) {
					return null;
				}

				options.includePing();
			}
			else if (matchesOption("websocket", line, startIndex)) {
				if (isRestricted) {
					return null;
				}

				options.includeWebsocket();
			}
			else if (matchesOption("webrtc", line, startIndex)) {
				if (isRestricted) {
					return null;
				}

				options.includeWebrtc();
			}
			else if (matchesOption("elemhide", line, startIndex)) {
				if (isRestricted) {
					options.excludeElemHide();
				}
				else {
					options.includeElemHide();
				}
			}
			else if (matchesOption("generichide", line, startIndex)) {
				if (isRestricted) {
					return null;
				}

				options.includeGenericHide();
			}
			else if (matchesOption("genericblock", line, startIndex)) {
				if (isRestricted) {
					return null;
				}

				options.includeGenericBlock();
			}
			
			// Steps past the comma to the next option. At the line end, startIndex becomes
			// line.length() and the loop ends; a trailing comma, as in "script,", also ends it
			// there.
			startIndex = (nextOptionIndex != line.length() && line.charAt(nextOptionIndex) == ',') ? nextOptionIndex + 1 : nextOptionIndex;
		}

		return options;
	}

	/**
	 * Matches only a whole option name at startIndex: "script" matches in "script,image" and at
	 * the line end, but not in "scripts". A name ending in '=' may be followed by anything, as in
	 * "domain=a.com".
	 */
	private static boolean matchesOption(String option, String text, int startIndex) {
		if (!text.startsWith(option, startIndex)) {
			return false;
		}

		if (option.length() + startIndex < text.length()) {
			// the next character must be ',' or be '=' to continue parsing it
			return text.charAt(startIndex + option.length()) == ',' || option.charAt(option.length() - 1) == '=';
		}

		return true;
	}
}
