/*
 * Tests that HttpRequest follows a redirect while keeping its byte range, and that an open-ended
 * range read through connectAsync gives the tail of the file. body() drains a response stream into
 * a UTF-8 string.
 */
package valnonix.apps.vd.http;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valnonix.apps.vd.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static String body(HttpResponse response) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = response.openStream()) {
            byte[] buf = new byte[256];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }

    @Test
    public void aRangeAfterARedirectGivesThoseBytes() throws Exception {
        try (TestServer server = new TestServer()) {
            server.serve("/file", "0123456789".getBytes("UTF-8"), true);
            server.redirect("/moved", server.url("/file"));

            HttpResponse response = new HttpRequest().setUrl(server.url("/moved"))
                    .setAcceptEncoding("identity").setRangeStart(3).setRangeEnd(6).connect();
            assertEquals(206, response.getResponseCode());
            // The response reports the URL reached after the redirect.
            assertEquals(server.url("/file"), response.getUrl().toString());
            assertEquals(4, response.getContentLength());
            assertEquals("3456", body(response));

            // With only a start, the range runs to the end: bytes 8 and 9 of the ten.
            HttpResponse rest = new HttpRequest().setUrl(server.url("/file")).setRangeStart(8).connectAsync();
            rest.await();
            assertEquals("89", body(rest));
        }
    }
}
