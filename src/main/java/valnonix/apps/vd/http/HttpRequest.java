/*
 * Builds and opens an HTTP connection through chained setters for URL, accept encoding, caching
 * and an optional byte range. connect() opens the connection and sets the method, timeouts, Range,
 * User-Agent and cookie headers. It then follows up to five redirects by hand, opening a fresh
 * connection at each Location. connectAsync() runs the same connect on a shared thread pool and
 * returns an HttpResponse that holds only a Future. A URL must be set before either call, or an
 * IOException results.
 */
package valnonix.apps.vd.http;

import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpRequest {
    private static final String TAG = HttpRequest.class.getSimpleName();

    /**
     * One pool is shared by every request; a cached pool adds threads as needed and reuses idle
     * ones.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private URL url;
    private String method = "GET";
    /**
     * Gzip is preferred; HttpResponse.openStream unzips the body when the server answers with
     * gzip.
     */
    private String acceptEncoding = "gzip;q=1.0, identity;q=0.5";
    private boolean followRedirects = true, useCaches = true;
    /**
     * -1 means unset. The Range header is sent only when a start is set.
     */
    private long rangeStart = -1, rangeEnd = -1;

    /**
     * Throws MalformedURLException for text that cannot be parsed, and then leaves the current URL
     * unchanged.
     */
    public final HttpRequest setUrl(String urlString) throws MalformedURLException {
        url = new URL(urlString);
        return this;
    }

    public final HttpRequest setUrl(URL url) {
        this.url = url;
        return this;
    }

    public final HttpRequest setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
        return this;
    }

    public final HttpRequest disableCaching() {
        this.useCaches = false;
        return this;
    }

    public final HttpRequest setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
        return this;
    }

    public final HttpRequest setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
        return this;
    }

    public final HttpResponse connect() throws IOException {
        checkUrlSet();

        // A local copy lets redirects change only this call's URL, while the field keeps the one
        // the caller set.
        URL url = this.url;
        // Counts the redirects followed so far; at five the loop stops following them.
        int count = 0;

        do {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);
            connection.setInstanceFollowRedirects(followRedirects);
            // Connect and read each give up after 10 seconds with a timeout exception.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestProperty("Accept-Encoding", acceptEncoding);

            // Start 100 with no end gives bytes=100-, and start 100 with end 199 gives
            // bytes=100-199. An end set without a start sends no Range.
            if (rangeStart != -1) {
                String start = rangeStart != -1 ? Long.toString(rangeStart) : "0";
                String end = rangeEnd != -1 ? Long.toString(rangeEnd) : "";
                connection.setRequestProperty("Range",
                        new StringBuilder().append("bytes=").append(start).append("-").append(end).toString());
            }

            // Set user-agent
            String userAgent = UserAgentProvider.getUserAgent();
            // An empty agent, as on versions before KitKat, means this code sets no User-Agent
            // property.
            if (!userAgent.isEmpty())
                connection.setRequestProperty("User-Agent", userAgent);

            // Set cookies
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies come from the WebView cookie store for the current URL, which after a
            // redirect is the new location.
            String cookies = cookieManager.getCookie(connection.getURL().toString());
            if (cookies != null)
                connection.setRequestProperty("Cookie", cookies);

            // Connection failures throw IOException straight to the caller; on the async path,
            // HttpResponse.await rethrows it.
            connection.connect();

            // getInstanceFollowRedirects reflects followRedirects, which is always true. A 3xx
            // code seen here is one the connection did not follow itself. After five redirects the
            // response is returned as is.
            if (connection.getInstanceFollowRedirects() && count < 5) {
                // 307 has no named constant in HttpURLConnection, hence the literal.
                int responseCode = connection.getResponseCode();
                boolean isRedirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                        responseCode == 307;

                if (isRedirect) {
                    count++;

                    String newUrl = connection.getHeaderField("Location");
                    new StringBuilder().append("Redirect: ")
                            .append(this.url).append(" ===> ")
                            .append(newUrl).append(". Count == ").append(count);

                    // The old connection is closed before a new one opens at the redirected URL.
                    connection.disconnect();
                    // A relative Location header is resolved against the current URL; a missing
                    // one makes this throw MalformedURLException.
                    url = new URL(url, newUrl);
                    continue;
                }
            }

            // The open connection is handed to HttpResponse, which then owns it. This happens for
            // a non-redirect reply or once the redirect limit is reached.
            return new HttpResponse(connection);
        } while (true);
    }

    /**
     * Returns at once. The response holds only the Future until its await() completes.
     */
    public final HttpResponse connectAsync() throws IOException {
        checkUrlSet();

        // ConnectTask calls connect() on a pool thread, so the whole redirect loop runs there.
        Future future = executor.submit(new ConnectTask(this));
        return new HttpResponse(future);
    }

    private void checkUrlSet() throws IOException {
        if (url == null)
            throw new IOException("Url not set");
    }

}
