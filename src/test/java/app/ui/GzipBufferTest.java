/*
 * Checks GzipBuffer.decodeContent. For the screen3+gzip type the body is inflated, and
 * buffer.length gives the count of valid bytes. For the screen3+xml type the same array is
 * returned unchanged, along with its length.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class GzipBufferTest {

    @Test
    public void gzipBodyIsInflatedOtherBodiesAreKept() throws Exception {
        StringBuffer text = new StringBuffer();
        // The 300 entries, each about 20 characters, make several kilobytes of text to compress.
        for (int i = 0; i < 300; i++) {
            text.append("<entry ctxt-id=\"").append(i).append("\"/>");
        }
        byte[] plain = text.toString().getBytes("UTF-8");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(zipped);
        out.write(plain);
        out.close();
        byte[] body = zipped.toByteArray();

        GzipBuffer buffer = new GzipBuffer(body, body.length);
        byte[] data = buffer.decodeContent("application/vnd.motorola.screen3+gzip");
        // Only the first buffer.length bytes of the result are decoded, since the array may be
        // longer than the inflated content.
        assertEquals(text.toString(), new String(data, 0, buffer.length, "UTF-8"));

        buffer = new GzipBuffer(plain, plain.length);
        // assertSame requires the very same array object, not just a copy with equal contents.
        assertSame(plain, buffer.decodeContent("application/vnd.motorola.screen3+xml"));
        assertEquals(plain.length, buffer.length);
    }
}
