/*
 * Decides whether a web request is blocked and which element-hiding rules apply, by turning URLs
 * into normalized hosts and a RequestType context and asking a FilterMatcher. Every public check
 * first gives the permissive answer when the policy is disabled, the page host is whitelisted, or
 * the matcher exempts the page. The three shouldBlock methods differ only in how the context is
 * built: from the request and its headers, from the URL alone, or from the URL with a popup flag
 * set first.
 */
package valnonix.apps.vd.adblock.filter;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import valnonix.apps.vd.browser.adblock.manager.FilterMatcher;
import valnonix.apps.vd.browser.adblock.model.RequestType;
import valnonix.apps.vd.adblock.filter.config.AdBlockPolicy;
import valnonix.apps.vd.adblock.filter.rules.HostMatcher;
import valnonix.apps.vd.adblock.filter.config.NetworkChecker;
import valnonix.apps.vd.adblock.filter.config.RuleListProvider;
import valnonix.apps.vd.utils.DomainUtils;
import valnonix.apps.vd.util.FileTypeDetector;
import valnonix.apps.vd.util.FileUtils;
import valnonix.apps.vd.util.UriUtils;

public final class RequestBlocker {

    /**
     * Shared instance returned whenever no element-hiding rules apply, so each such call gets the
     * same list object.
     */
    private static final List EMPTY_RESULTS = new ArrayList();
    /**
     * Lower-cased extensions classed as documents: htm, xhtml, php5, aspx and jsp match; shtml and
     * php10 do not, because of the anchors.
     */
    private static final Pattern EXTENSION_PATTERN = Pattern.compile(
            "^(x?html?|phtml|html5|php\\d?|aspx?|jsp)$"
    );

    private String tag;
    private FilterMatcher rules;
    private RuleListProvider whitelist;
    private NetworkChecker networkChecker;
    private AdBlockPolicy preferences;

    public RequestBlocker(
            String tag,
            FilterMatcher compoundFilterList,
            RuleListProvider regularWhiteList,
            NetworkChecker networkChecker,
            AdBlockPolicy prefs
    ) {
        this.tag = tag;
        this.rules = compoundFilterList;
        this.whitelist = regularWhiteList;
        this.networkChecker = networkChecker;
        this.preferences = prefs;
    }

    /**
     * Exempt if the referring page's host is whitelisted or the matcher's isAllowed accepts the
     * URL and host; the blocking checks then return false.
     */
    private boolean isPageExempt(String rawUrl) {
        String host = extractHost(rawUrl);
        if (isInWhitelist(host))
            return true;
        return rules.isAllowed(rawUrl, host);
    }

    /**
     * Exempt here means whitelisted or matched by isElemHideExempt; getElemHideRules and
     * getElemHideExceptions then return no rules.
     */
    public final boolean isUrlExempt(String rawUrl) {
        String host = extractHost(rawUrl);
        if (isInWhitelist(host))
            return true;
        return rules.isElemHideExempt(rawUrl, host);
    }

    /**
     * The disabled check comes first, so a disabled policy never reaches the whitelist or matcher.
     */
    public final List getElemHideRules(String resourceUrl) {
        if (preferences.isDisabled())
            return EMPTY_RESULTS;

        if (isUrlExempt(resourceUrl))
            return EMPTY_RESULTS;

        String resourceHost = extractHost(resourceUrl);
        return rules.getBlockRules(resourceUrl, resourceHost);
    }

    public final List getElemHideExceptions(String resourceUrl) {
        if (preferences.isDisabled())
            return EMPTY_RESULTS;

        if (isUrlExempt(resourceUrl))
            return EMPTY_RESULTS;

        String resourceHost = extractHost(resourceUrl);
        return rules.getAllowRules(resourceUrl, resourceHost);
    }

    public final boolean shouldBlockUrl(String resourceUrl, String referer) {
        if (preferences.isDisabled())
            return false;

        // Exemption is decided by the referer page, not by the resource itself.
        if (isPageExempt(referer))
            return false;

        String domain = extractHost(referer);
        RequestType resContext = buildUrlContext(resourceUrl, domain);

        return this.blockIfMatched(resourceUrl, resContext, referer);
    }

    public final boolean shouldBlockRequest(WebResourceRequest request, String referer) {
        if (preferences.isDisabled())
            return false;

        // Main-frame navigations are never blocked, so a page itself always loads.
        if (request.isForMainFrame())
            return false;

        if (isPageExempt(referer))
            return false;

        String domain = extractHost(referer);
        RequestType resContext = buildRequestContext(request, domain);
        String url = request.getUrl().toString();

        return this.blockIfMatched(url, resContext, referer);
    }

    public final boolean shouldBlockResource(String resourceUrl, String referer) {
        if (preferences.isDisabled())
            return false;

        if (isPageExempt(referer))
            return false;

        String domain = extractHost(referer);
        RequestType resContext = buildDefaultContext(resourceUrl, domain);

        return this.blockIfMatched(resourceUrl, resContext, referer);
    }

    /**
     * The referer host is derived again here and given to the matcher together with the full
     * referer URL.
     */
    private boolean blockIfMatched(String resourceUrl, RequestType context, String referer) {
        String refererHost = extractHost(referer);
        return rules.matchesRequest(resourceUrl, context, referer, refererHost);
    }

    /**
     * Returns the normalized host when UriUtils finds a non-empty one; otherwise it returns the
     * input string unchanged, so a string without a host is compared and matched as-is.
     */
    private static String extractHost(String rawUrl) {
        String url = rawUrl;
        String host = UriUtils.getHost(rawUrl);
        if (null != host && !host.isEmpty()) {
            url = DomainUtils.normalizeHost(host);
        }
        return url;
    }

    /**
     * Only exact equality counts: a subdomain of a whitelisted domain is not covered by this loop.
     */
    private boolean isInWhitelist(String domain) {
        for (String wd : (List<String>) whitelist.getDomains()) {
            if (domain.equals(wd)) {
                return true;
            }
        }
        return false;
    }

    private static RequestType buildRequestContext(WebResourceRequest request, String pageDomain) {
        RequestType context = new RequestType();

        try {
            Map<String, String> requestHeaders = request.getRequestHeaders();
            String requestedWith = null;
            if(requestHeaders!=null){
                requestedWith = requestHeaders.get("X-Requested-With");
            }

            // An XMLHttpRequest is marked as such and returned at once, so neither the
            // extension-based type nor a first- or third-party flag is set.
            boolean isXHR = (requestedWith != null) && requestedWith.equals("XMLHttpRequest");

            if (isXHR) {
                context.setXmlHttpRequest();
                return context;
            } else {
                fillContext(request.getUrl(), pageDomain, context);
            }
        } catch (Exception ex) {
            // Any exception while reading headers or the URL leaves the context marked as other.
            context.setOther();
        }

        return context;
    }

    private static RequestType buildUrlContext(String resUrl, String pageDomain) {
        RequestType context = new RequestType();

        try {
            Uri uri = Uri.parse(resUrl);
            fillContext(uri, pageDomain, context);
        } catch (Exception ex) {
            context.setOther();
        }

        return context;
    }

    private static void fillContext(Uri uri, String pageDomain, RequestType context) {
        // Opaque URIs such as mailto: or data: have no hierarchical path or host to inspect.
        if (uri.isOpaque()) {
            context.setOther();
            return;
        }

        // Checks run in order: js, css, image extensions, swf, then the document pattern. An empty
        // extension or anything unmatched is other.
        String path = uri.getPath();
        String ext = null;
        if (null != path) {
            ext = FileUtils.getExtension(path).toLowerCase();
        }
        if (null == ext || ext.isEmpty()) {
            context.setOther();
        } else {
            ext = ext.toLowerCase();
            if (ext.equals("js")) {
                context.setScript();
            } else if (ext.equals("css")) {
                context.setStylesheet();
            } else if (FileTypeDetector.isImageExtension(ext)) {
                context.setImage();
            } else if (ext.equals("swf")) {
                context.setObject();
            } else if (EXTENSION_PATTERN.matcher(ext).find()) {
                context.setDocument();
            } else {
                context.setOther();
            }
        }
        // Party is decided separately from type; a URI with no host counts as first party.
        String host = uri.getHost();
        boolean isThirdParty = true;
        if (null != host && !host.isEmpty()) {
            String reqDomain = DomainUtils.normalizeHost(host);
            if (HostMatcher.matches(reqDomain, pageDomain)) {
                // Hosts nested two or more levels below the page domain still count as third party
                int diff = reqDomain.length() - pageDomain.length();
                int dotCount = 0;
                for (int i = 0; i < diff; ++i) {
                    if (reqDomain.charAt(i) == '.' && ++dotCount >= 2) {
                        break;
                    }
                }
                isThirdParty = dotCount >= 2;
            }
            if(isThirdParty){
                context.setThirdParty();
            }
            else{
                context.setFirstParty();
            }
        } else {
            context.setFirstParty();
        }
    }

    /**
     * The popup flag is set before fillContext, and a parse failure is ignored, so the context
     * then keeps only that flag.
     */
    private static RequestType buildDefaultContext(String resourceUrl, String pageDomain) {
        RequestType context = new RequestType();
        context.setPopup();

        try {
            Uri uri = Uri.parse(resourceUrl);
            fillContext(uri, pageDomain, context);
        } catch (Exception ex) {
            // ignore it!
        }

        return context;
    }
}
