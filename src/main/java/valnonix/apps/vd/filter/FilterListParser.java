/*
 * Turns the text of an Adblock Plus filter list into a FilterList, one trimmed line at a time. The
 * first line must start with "[Adblock Plus". Each later line is routed in order: to the header
 * parser, skipped, parsed as an element hiding rule, or split into an optional "@@" prefix, a
 * pattern and "$" options handled by OptionsParser. Network patterns become regex rules, a
 * match-all rule, or keyword lists with an anchor type. beginParse and endParse bracket all the
 * add calls on the list.
 */
package valnonix.apps.vd.filter;

import android.os.Build;
import android.support.v4.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.model.AnchorType;
import valnonix.apps.vd.browser.adblock.model.BlockingRule;
import valnonix.apps.vd.browser.adblock.model.ElemHideRule;
import valnonix.apps.vd.browser.adblock.model.ExceptionRule;
import valnonix.apps.vd.browser.adblock.model.FilterList;
import valnonix.apps.vd.browser.adblock.model.FilterOptions;
import valnonix.apps.vd.browser.adblock.model.Keyword;

/**
 * Contains methods for filter list parsing.
 */
public class FilterListParser {

	private static final String TAG = FilterListParser.class.getSimpleName();

	@SuppressWarnings("unused")
	private HeaderParser headerParser = new HeaderParser();
	@SuppressWarnings("unused")
	private DomainList domainParser = new DomainList();
	@SuppressWarnings("unused")
	private OptionsParser optionParser = new OptionsParser(domainParser);

	public static FilterList parse(String name, String text) {
		return parse(name, text, 0);
	}

	/**
	 * Bit 1 of flags turns off the shouldStopParsing check, so the whole text is read; no other
	 * bit is looked at.
	 */
	public static FilterList parse(String name, String text, int flags) {
		BufferedReader reader = new BufferedReader(new StringReader(text));

		final String line = readLine(reader);

		// An empty text or a missing marker gives an unsupported list without reading any further.
		if (line == null || !line.startsWith("[Adblock Plus")) {
			return FilterList.createUnsupported(name);
		}

		FilterList filterList = FilterList.create(name);
		filterList.beginParse();

		// Stops at the end of the text, on a read error, or once canAddRules turns false.
		for (String rule = readLine(reader); rule != null && filterList.canAddRules(); rule = readLine(reader)) {
			if (((flags & 1) <= 0) && filterList.shouldStopParsing()) {
				break;
			}

			if (rule.isEmpty()) {
				continue;
			}

			if (HeaderParser.isHeaderLine(rule)) {
				HeaderParser.parseHeader(rule, filterList);
				continue;
			}

			// This check comes first because a line such as "a#?##b" also contains "##".
			if (rule.contains("#?#")) {
				// rules with #?# are skipped
				continue;
			}

			// Checked before "##" because an exception such as "heise.de#@##somediv" contains "##"
			// too.
			if (rule.contains("#@#")) {
				parseElemHide(rule, filterList, true);
				continue;
			}

			if (rule.contains("##")) {
				parseElemHide(rule, filterList, false);
				continue;
			}

			int ruleEndIndex = rule.length();

			// A '$' followed later by '/' is not a separator, so "/ad$/" stays a regular
			// expression, while "/ad/$script" gets options after index 4.
			final int separatorIndex = OptionsParser.indexOfOptionsSeparator(rule);
			int startIndex = 0;

			boolean isException = rule.startsWith("@@", startIndex);
			if (isException) {
				startIndex += 2;
			}

			FilterOptions options = new FilterOptions();
			if (separatorIndex != -1) {
				// parse options for the filter
				options = OptionsParser.parseOptions(rule, separatorIndex + 1);
				// Null options mean a negated option this parser cannot honour, or nothing after
				// the '$', so the whole rule is dropped.
				if (options != null) {
					ruleEndIndex = separatorIndex;
				}
				else {
					continue;
				}
			}

			// Examples: "$script" gives 0 == 0 and "@@$image" gives 2 == 2, so both rules have an
			// empty pattern.
			if (separatorIndex == startIndex) {
				// '$' used without rule, then all requests match the rule
				BlockingRule allRule = new BlockingRule(options, isException);
				filterList.addBlockingRule(allRule);
				continue;
			}

			// For "@@/ads\d+/$script", startIndex is 2 and ruleEndIndex is 10 (the '$' index), and
			// characters 2 and 9 are both '/'.
			final boolean isRegularExp = ruleEndIndex - startIndex >= 2 && rule.charAt(startIndex) == '/' && rule.charAt(ruleEndIndex - 1) == '/';

			if (isRegularExp) {
				Pattern pattern = compilePattern(rule, startIndex, ruleEndIndex);
				// An invalid or empty expression comes back as null, and the rule is dropped.
				if (pattern != null) {
					BlockingRule rr = new BlockingRule(pattern, options, isException);
					filterList.addBlockingRule(rr);
				}
			}
			else {
				AnchorType anchorType = AnchorType.NoAnchoring;
				if (rule.startsWith("||", startIndex)) {
					anchorType = AnchorType.DomainAnchored;
					startIndex += 2;
				}
				else {
					// For "@@" rules startIndex is 2, so charAt is used only when text remains
					// before the separator.
					if (startIndex < ruleEndIndex && rule.charAt(startIndex) == '|') {
						anchorType = AnchorType.LeftAnchored;
						startIndex++;
					}
				}

				// Nothing but "@@" or anchors, as in "@@", "|", "||" or "|$script": the line is
				// skipped.
				if (startIndex >= ruleEndIndex) {
					continue;
				}

				// Example: "||ads.example^|" ends in '|' and was domain anchored, so it becomes
				// DomainRightAnchored and the '|' is cut off the pattern.
				if (rule.charAt(ruleEndIndex - 1) == '|') {
					if (anchorType == AnchorType.LeftAnchored) {
						anchorType = AnchorType.LeftRightAnchored;
					}
					else if (anchorType == AnchorType.DomainAnchored) {
						anchorType = AnchorType.DomainRightAnchored;
					}
					else {
						anchorType = AnchorType.RightAnchored;
					}
					ruleEndIndex--;
				}

				// Only "@@" rules whose options report needsExceptionRule become exception rules;
				// other "@@" rules are stored as blocking rules flagged as exceptions.
				if (isException && options.needsExceptionRule()) {
					String pattern = rule.substring(startIndex, ruleEndIndex).trim();
					filterList.addExceptionRule(new ExceptionRule(parseTokens(pattern), anchorType, options));
				}
				else {
					String pattern = rule.substring(startIndex, ruleEndIndex).trim();
					filterList.addBlockingRule(new BlockingRule(parseTokens(pattern), anchorType, options, isException));
				}
			}
		}
		filterList.endParse();
		return filterList;
	}

	/**
	 * Strips one leading and one trailing '/' and compiles the rest. "//" leaves nothing and a
	 * syntax error is caught, and both give null.
	 */
	private static Pattern compilePattern(String rule, int startIndex, int endIndex) {
		try {
			if (rule.charAt(startIndex) == '/') {
				startIndex++;
			}
			if (rule.charAt(endIndex - 1) == '/') {
				endIndex--;
			}

			if (startIndex >= endIndex) {
				return null;
			}

			return Pattern.compile(rule.substring(startIndex, endIndex));
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Splits on '*' wildcards into literal keywords, so "ads*banner*" gives "ads" and "banner",
	 * while "*" alone gives an empty list.
	 */
	private static List parseTokens(String pattern) {
		StringTokenizer tokenizer = new StringTokenizer(pattern, "*");
		ArrayList match = new ArrayList<>(tokenizer.countTokens());

		while (tokenizer.hasMoreTokens()) {
			String val = tokenizer.nextToken();
			if (!val.isEmpty()) {
				match.add(new Keyword(val));
			}
		}

		match.trimToSize();
		return match;
	}

	private static void parseElemHide(String rule, FilterList filterList, boolean isException) {
		// Element hiding rules apply only if API level is 19 or above
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > 0) {
			// API levels 1 to 18 skip element hiding; KITKAT is level 19, and a reported level of
			// 0 does not skip.
			return;
		}

		// Representation of element hiding rules
		// {1} ddd.com##div.somediv
		// {2} ~a.ddd.com##div.somediv
		// {3} a.ddd.com,b.ddd.com##div.somediv
		// {4} ~a.ddd.com,~b.ddd.com,c.ddd.com##div.somediv
		// {5} .com,.net##div.somediv
		// {6} .ddd.com#@#div.somediv
		// {7} heise.de#@##somediv
		final int separatorIndex = rule.indexOf(isException ? "#@#" : "##");
		final String selector = rule.substring(separatorIndex + (isException ? 3 : 2)).trim();

		// With no text before the separator, as in "##div.ad", both domain lists are
		// FilterTypes.EMPTY; "a.com,~b.a.com##div" permits a.com and restricts b.a.com.
		final Pair domains = separatorIndex > 0 ? DomainList.parseDomains(rule.substring(0, separatorIndex).trim()) : DomainList.parseDomains("");

		final ElemHideRule elemHideRule = new ElemHideRule(selector, (List) domains.first, (List) domains.second, isException);
		filterList.addElemHideRule(elemHideRule);
	}

	private static String readLine(BufferedReader reader) {
		try {
			String line = reader.readLine();
			// Trimming here means every check in parse sees lines without surrounding whitespace;
			// an IOException is treated like the end of the text.
			return line == null ? null : line.trim();
		}
		catch (IOException e) {
			return null;
		}
	}
}
