package valnonix.apps.vd.filter;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.model.DomainFilter;
import valnonix.apps.vd.browser.adblock.model.FilterTypes;

/**
 * Contains method for parsing list of domains.
 */
public final class DomainList {

	/**
	 * Splits on ',' or '|' with surrounding whitespace, so "a.com | ~b.com" gives two entries.
	 */
	private static final Pattern SEPARATOR = Pattern.compile("\\s*[,|]\\s*");

	/**
	 * Parses the domain list.
	 * 
	 * @param commaSeparated Comma-separated list of domains.
	 * @return Returns a pair of included and excluded domains.
	 */
	public static Pair parseDomains(String commaSeparated) {
		// Both sides share FilterTypes.EMPTY for an empty input; no new lists are built.
		if (commaSeparated.isEmpty()) {
			return Pair.create(FilterTypes.EMPTY, FilterTypes.EMPTY);
		}

		final ArrayList permittedDomains = new ArrayList<>(16);
		final ArrayList restrictedDomains = new ArrayList<>(16);

		for (final String domain : SEPARATOR.split(commaSeparated)) {
			// Empty pieces come from leading or doubled separators and are skipped.
			if (domain.isEmpty()) {
				continue;
			}

			// A leading '~' marks an excluded domain; the '~' is dropped, so "~a.com" stores
			// "a.com".
			if (domain.charAt(0) == '~') {
				restrictedDomains.add(new DomainFilter(domain.substring(1)));
			}
			else {
				permittedDomains.add(new DomainFilter(domain));
			}
		}

		permittedDomains.trimToSize();
		restrictedDomains.trimToSize();

		return Pair.create(permittedDomains, restrictedDomains);
	}
}
