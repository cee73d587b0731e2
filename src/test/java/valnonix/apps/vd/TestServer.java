/*
 * Runs a real HTTP server on a free loopback port so tests can drive downloads against known
 * responses. Tests register per-path behaviour through chained calls into concurrent maps, and the
 * server's handler threads read those maps on each request. Each request is counted first, then
 * answered by the first rule that applies: a redirect, then a set status or a missing body, then
 * the body in full or as a byte range.
 */
package valnonix.apps.vd;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A local HTTP server on 127.0.0.1 for tests: serves fixed bytes per path, with byte ranges when
 * asked, redirects and error codes, and counts the requests per path.
 */
public final class TestServer implements AutoCloseable {

    /**
     * Matches only an explicit start with an optional end, as "bytes=10-" or "bytes=10-49"; a
     * suffix form such as "bytes=-50" does not match, so it gets the whole body with 200.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    /**
     * Concurrent because the test thread writes these maps while server threads read them; all are
     * keyed by the request path without its query.
     */
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Boolean> ranged = new ConcurrentHashMap<>();
    private final Map<String, Integer> codes = new ConcurrentHashMap<>();
    private final Map<String, String> redirects = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, Integer> paces = new ConcurrentHashMap<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public TestServer serve(String path, byte[] body, boolean acceptRanges) {
        bodies.put(path, body);
        ranged.put(path, acceptRanges);
        return this;
    }

    public TestServer serve(String path, String text) {
        return serve(path, text.getBytes(StandardCharsets.UTF_8), false);
    }

    /** Sends the path's body in 8 KB pieces, each after a pause of millis, so a transfer can be caught midway. */
    public TestServer pace(String path, int millis) {
        paces.put(path, millis);
        return this;
    }

    public TestServer status(String path, int code) {
        codes.put(path, code);
        return this;
    }

    public TestServer redirect(String path, String location) {
        redirects.put(path, location);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Counted before any answer, so redirects, errors and HEAD requests all add to hits().
        hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            if (redirects.containsKey(path)) {
                exchange.getResponseHeaders().add("Location", redirects.get(path));
                exchange.sendResponseHeaders(302, -1);
                return;
            }
            byte[] body = bodies.get(path);
            // A set status wins over a body, and a path with neither gets 404; length -1 means the
            // response has no body.
            if (codes.containsKey(path) || body == null) {
                exchange.sendResponseHeaders(codes.getOrDefault(path, 404), -1);
                return;
            }
            int from = 0;
            int to = body.length - 1;
            int code = 200;
            String range = exchange.getRequestHeaders().getFirst("Range");
            // A Range header is honoured only for paths served with ranges on; otherwise the full
            // body goes out with 200.
            if (Boolean.TRUE.equals(ranged.get(path))) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                Matcher m = range == null ? null : RANGE.matcher(range);
                if (m != null && m.matches()) {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        // The end is clamped to the last byte but the start is not: on a 100-byte
                        // body, "bytes=10-" and "bytes=10-500" both give bytes 10-99/100, 90
                        // bytes, status 206.
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                    code = 206;
                    exchange.getResponseHeaders().add("Content-Range",
                            "bytes " + from + "-" + to + "/" + body.length);
                }
            }
            int length = Math.max(0, to - from + 1);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
                exchange.sendResponseHeaders(code, -1);
                return;
            }
            // Zero must become -1 here, since a length of 0 asks HttpServer for a chunked body of
            // unknown size.
            exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
            try (OutputStream out = exchange.getResponseBody()) {
                int pace = paces.getOrDefault(path, 0);
                // Writes 8192-byte pieces, pausing before each when paced: 20000 bytes go out as
                // 8192, 8192 and 3616.
                for (int off = from; off < from + length; off += 8192) {
                    if (pace > 0) {
                        try {
                            Thread.sleep(pace);
                        } catch (InterruptedException e) {
                            throw new IOException(e);
                        }
                    }
                    out.write(body, off, Math.min(8192, from + length - off));
                }
            }
        } finally {
            // Closing in finally ends every exchange, including those that returned early.
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
