/*
 * Checks that StreamUtil.readBytes keeps reading until it has every byte, whether the length is
 * given or is -1, when each read returns at most 100 bytes.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/** StreamUtil.readBytes, which reads an image's bytes. */
public class StreamUtilTest {

    /** A stream that, like a network one, hands over at most 100 bytes a read. */
    static ByteArrayInputStream trickle(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each byte holds its index cut to 8 bits, so the last one can be checked against size
            // - 1.
            data[i] = (byte) i;
        }
        return new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 100));
            }
        };
    }

    static void assertRead(int size, Object[] read) {
        assertEquals(size, ((Integer) read[1]).intValue());
        // read[0] is the buffer and read[1] the count; for 3000 the last byte is (byte) 2999,
        // which is -73.
        assertEquals((byte) (size - 1), ((byte[]) read[0])[size - 1]);
    }

    @Test
    public void unknownLengthReadsToTheEndOfTheStream() {
        // 3000 bytes take at least 30 reads of this stream.
        assertRead(3000, StreamUtil.readBytes(trickle(3000), -1, "i:x"));
    }

    @Test
    public void knownLengthReadsAllItsBytes() {
        assertRead(300, StreamUtil.readBytes(trickle(300), 300, "i:x"));
        assertEquals(new Integer(0), StreamUtil.readBytes(trickle(0), 10, "i:x")[1]);
    }
}
