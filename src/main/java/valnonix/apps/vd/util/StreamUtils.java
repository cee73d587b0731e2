package valnonix.apps.vd.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class StreamUtils {

  private StreamUtils() {
  }

  /**
   * Reads the stream to its end, but at most maxBytes bytes; the rest is left unread.
   */
  public static byte[] readFully(InputStream in, int maxBytes) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // A maxBytes of zero or less returns an empty array without reading.
    int remaining = maxBytes;
    while (remaining > 0) {
      // Never asks for more than remaining, so the result never exceeds maxBytes.
      int read = in.read(buffer, 0, Math.min(buffer.length, remaining));
      // The end of the stream stops the loop early with what was read.
      if (read == -1) {
        break;
      }
      out.write(buffer, 0, read);
      remaining -= read;
    }
    return out.toByteArray();
  }
}
