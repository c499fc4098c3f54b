/*
 * Collects written bytes in a 4096-byte array and passes them to the wrapped stream only when the
 * array fills, on flush, or on close. The field count holds how many buffered bytes are pending,
 * and flush and close drain them before calling the wrapped stream's own flush or close.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

public final class BufferedOutput extends OutputStream {

  private OutputStream out;

  private byte[] buffer;

  private int bufferSize;

  private int count;

  public BufferedOutput(final OutputStream out) {
    this.bufferSize = 4096;
    this.out = out;
    this.buffer = new byte[bufferSize];
  }

  /**
   * Writes the pending bytes and resets count, so the array is reused from index 0.
   */
  private void flushBuffer() throws IOException {
    out.write(buffer, 0, count);
    count = 0;
  }

  public final void flush() throws IOException {
    flushBuffer();
    out.flush();
  }

  public final void write(final int i) throws IOException {
    if (count == bufferSize) {
      flushBuffer();
    }
    buffer[count++] = (byte) i;
  }

  public final void close() throws IOException {
    flushBuffer();
    buffer = null;
    out.close();
  }

  public final void write(final byte[] buf) throws IOException {
    write(buf, 0, buf.length);
  }

  public final void write(final byte[] buf, final int offset, final int len)
      throws IOException {
    int capacity;
    int remaining = len;
    // This local count is how much of buf has already been copied, while this.count is the buffer
    // fill level.
    int count = 0;

    // Fills the free space, flushes, and repeats. With 4000 bytes pending, a 5000-byte write
    // copies 96 and flushes, copies 4096 and flushes, then buffers the last 808. A write that
    // exactly fills the array is not flushed until the next write.
    while (remaining > (capacity = (bufferSize - this.count))) {
      System.arraycopy(buf, (offset + count), buffer, this.count, capacity);

      count += capacity;
      remaining -= capacity;
      this.count = bufferSize;
      flushBuffer();
    }

    System.arraycopy(buf, (offset + count), buffer, this.count, remaining);

    this.count += remaining;
  }
}
