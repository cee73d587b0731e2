/*
 * Wraps either an open HttpURLConnection or a Future from HttpRequest.connectAsync that will yield
 * one. A Future-backed response must be awaited before reading: await takes the finished
 * response's connection and drops the Future. Then openStream gives the body, unzipped when the
 * server declares gzip, and the getters read status, URL, content type and length. cancel
 * disconnects the connection and cancels the Future, whichever is still held.
 */
package valnonix.apps.vd.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

public class HttpResponse {
    private static final String TAG = HttpResponse.class.getSimpleName();

    private HttpURLConnection connection = null;
    private Future future = null;

    public HttpResponse(HttpURLConnection connection) {
        super();
        this.connection = connection;
    }

    public HttpResponse(Future future) {
        super();
        this.future = future;
    }

    public final InputStream openStream() throws IOException {
        ensureConnected();

        // The comparison is exact and case-sensitive; any other encoding is returned as the raw
        // stream.
        String contentEncoding = connection.getContentEncoding();
        if (contentEncoding != null && contentEncoding.equals("gzip"))
            return new GZIPInputStream(connection.getInputStream());
        else
            return connection.getInputStream();
    }

    public final boolean isConnected() {
        return connection != null;
    }

    /**
     * Blocks until the async connect finishes. It does nothing for a response built from a
     * connection or one already awaited.
     */
    public final void await() throws Exception {
        try {
            if (future != null) {
                HttpResponse response = (HttpResponse) future.get();
                response.ensureConnected();
                this.connection = response.connection;

                future = null;
            }
        } catch (CancellationException e) {
            // A cancelled Future is reported to the caller as InterruptedException.
            throw new InterruptedException();
        } catch (ExecutionException e) {
            // Unwraps the task's failure, so the caller gets the exception thrown by connect()
            // itself, such as an IOException.
            throw (Exception) e.getCause();
        }
    }

    /**
     * Both fields are nulled, so a second call does nothing and isConnected then returns false.
     */
    public final void cancel() {
        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            if (future != null) {
                future.cancel(true);
                future = null;
            }
        } catch (Exception e) {
            new StringBuilder().append("Exception while disconnecting: ").append(e.getMessage());
        }
    }

    /**
     * Needs a connection; on an async response the connection is null until await() completes.
     */
    public final URL getUrl() {
        return connection.getURL();
    }

    public final int getResponseCode() throws IOException {
        ensureConnected();

        return connection.getResponseCode();
    }

    /**
     * Parameters are stripped, so text/html; charset=UTF-8 gives text/html. With no header, null
     * is returned.
     */
    public final String getContentType() {
        String type = connection.getContentType();
        if (type == null) return null;

        int idx = type.indexOf(';');
        if (idx != -1)
            type = type.substring(0, idx);

        return type;
    }

    public final boolean hasContentLength() {
        return isConnected() && connection.getHeaderField("Content-Length") != null;
    }

    /**
     * Returns -1 when not connected, when the header is missing (parseLong(null) throws) or when
     * it is not a number. A header of 1024 gives 1024.
     */
    public final long getContentLength() {
        long size = -1;

        try {
            if (isConnected())
                size = Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (Exception e) {
        }

        return size;
    }

    private void ensureConnected() throws IOException {
        if (!isConnected())
            throw new IOException("Not connected");
    }
}
