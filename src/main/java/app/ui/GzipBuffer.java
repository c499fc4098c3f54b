/*
 * Holds a byte array and a count of its valid bytes. When decodeContent gets a content type
 * containing "gzip", it replaces both fields with the inflated bytes read through GzipReader. The
 * returned array can be longer than the count, so callers must read length together with data.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public final class GzipBuffer {
    public byte[] data;

    public int length;

    static {
        LoggingMgr.getInstance();
    }

    public GzipBuffer(byte[] aData, int aSize) {
        this.data = aData;
        this.length = aSize;
    }

    public final byte[] decodeContent(String contentType) throws IOException {
        inflateIfGzip(contentType);
        return data;
    }

    private void inflateIfGzip(String contentType) throws IOException {

        // A null, empty or whitespace-only content type leaves data and length unchanged.
        if (contentType == null) {
            return;
        }

        contentType = contentType.trim();
        if (contentType.length() == 0) {
            return;
        }

        if (contentType.indexOf("application/vnd.motorola.screen3+gzip") != -1
                || contentType.indexOf("gzip") != -1) {

            try {
                ByteArrayInputStream bis = new ByteArrayInputStream(data, 0, length);
                GzipReader gis = new GzipReader(bis);
                // The first buffer is at least 1024 bytes; for example, a 300-byte input starts
                // with a 1024-byte buffer.
                byte[] byteArray = new byte[length < 1024 ? 1024 : length];
                int bytesRead = 0;
                int currentRead = 0;
                while ((currentRead = gis.read(byteArray, bytesRead,
                        byteArray.length - bytesRead)) > 0) {
                    bytesRead += currentRead;
                    // Once the buffer is full it grows by 1024 bytes, so the next read always has
                    // room; for example, a full 2000-byte buffer becomes 3024. The loop stops when
                    // read returns zero or less.
                    if (bytesRead >= byteArray.length) {
                        byte[] largerBuffer = new byte[byteArray.length + 1024];
                        System.arraycopy(byteArray, 0, largerBuffer, 0, byteArray.length);
                        byteArray = largerBuffer;
                    }
                }
                // Only the first bytesRead entries are inflated output, and length is updated to
                // match.
                data = byteArray;
                length = bytesRead;

            } catch (IOException ex) {
                throw ex;
            }
        }
    }

}
