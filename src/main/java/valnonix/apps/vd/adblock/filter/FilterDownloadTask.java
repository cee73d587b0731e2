/*
 * Fetches a URL on a background thread and passes the body text to a DownloadCallback. Any failure
 * yields no callback at all, so callers never see errors from here.
 */
package valnonix.apps.vd.adblock.filter;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.util.StreamUtils;

public class FilterDownloadTask extends AsyncTask {

    private static final String TAG = FilterDownloadTask.class.getSimpleName();

    private String url;
    private DownloadCallback callback;

    public FilterDownloadTask(String url, DownloadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    private static String fetchContent(String url) {
        InputStream input = null;
        try {
            HttpResponse res = new HttpRequest().setUrl(url).connect();
            // Any status other than 200, 404 included, becomes an IOException that is caught
            // below, giving null.
            if (res.getResponseCode() == 404) {
                throw new IOException();
            }
            if (res.getResponseCode() != 200) {
                throw new IOException();
            }

            input = res.openStream();
            // 3145728 is 3 × 1024 × 1024, passed to StreamUtils.readFully as the byte limit.
            int maxSize = 3145728;
            // new String(byte[]) decodes with the platform default charset.
            return new String(StreamUtils.readFully(input, maxSize));

        } catch (Exception ex) {
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after a caught exception; the finally block has already closed any opened
        // stream, ignoring close errors.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        String content = fetchContent(url);
        if (null != content) {
            // The callback runs on this background thread, not the main thread.
            callback.onDownloaded(content);
        }

        return null;
    }

}
