/*
 * Classifies a URL as an HLS master playlist, a media playlist or neither. fetch queues the
 * download on the network executor, reads the body as UTF-8 text and tests it as master first,
 * then as media, before parsing it. answer hands either the parsed playlist or a
 * MediaFetchException to the callback through a Handler on the main looper.
 */
package valnonix.apps.vd.media;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.http.HttpRequest;
import valnonix.apps.vd.http.HttpResponse;
import valnonix.apps.vd.m3u8.playlist.MasterPlaylist;
import valnonix.apps.vd.m3u8.playlist.MediaPlaylist;
import valnonix.apps.vd.util.StreamUtils;

/**
 * Reads a URL off the main thread and tells whether it is an HLS master playlist, a media
 * playlist or neither; the answer comes on the main thread.
 */
public final class MediaFetcher {

    /**
     * One MiB, 1048576 bytes, is passed as the read limit for the playlist body.
     */
    private static final int MAX_PLAYLIST_SIZE = 1024 * 1024;

    public void fetch(final String url, final MediaFetchCallback callback, final Object context) {
        ThreadPools.networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as the requested URL, so failures before a good response are reported
                // against it. Once the status is 200, it is replaced by the response's URL.
                String finalUrl = url;
                try {
                    HttpResponse response = new HttpRequest().setUrl(url).connect();
                    int code = response.getResponseCode();
                    // Any other status, such as 404, ends in onError with "HTTP 404".
                    if (code != 200) {
                        throw new MediaFetchException("HTTP " + code);
                    }
                    finalUrl = response.getUrl().toString();
                    String text = readText(response);
                    // Master is tested before media, so text that passes both checks is treated as
                    // a master playlist.
                    if (MasterPlaylist.isMaster(text)) {
                        answer(callback, finalUrl, MasterPlaylist.parse(text), null, context, null);
                    } else if (MediaPlaylist.isMedia(text)) {
                        answer(callback, finalUrl, null, MediaPlaylist.parse(text), context, null);
                    } else {
                        throw new MediaFetchException("Not an M3U8 playlist");
                    }
                } catch (MediaFetchException e) {
                    answer(callback, finalUrl, null, null, context, e);
                } catch (Exception e) {
                    // Any other exception is wrapped with the original as its cause;
                    // String.valueOf turns a null message into the text "null".
                    answer(callback, finalUrl, null, null, context,
                            new MediaFetchException(String.valueOf(e.getMessage()), e));
                }
            }
        });
    }

    private static String readText(HttpResponse response) throws Exception {
        InputStream in = response.openStream();
        try {
            // Bytes are decoded as UTF-8; the finally block closes the stream even when reading or
            // decoding throws.
            return new String(StreamUtils.readFully(in, MAX_PLAYLIST_SIZE), "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void answer(final MediaFetchCallback callback, final String url,
                               final MasterPlaylist master, final MediaPlaylist media,
                               final Object context, final MediaFetchException error) {
        // Posting to the main looper runs the callback on the main thread. An error wins over a
        // master playlist, and a null master means the media result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(url, error);
                } else if (master != null) {
                    callback.onMediaFound(url, master, context);
                } else {
                    callback.onDirectLink(url, media, context);
                }
            }
        });
    }
}
