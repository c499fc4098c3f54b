/*
 * Wraps a source stream so reading begins at an offset and stops after a fixed number of bytes.
 * The constructor skips ahead once, and every read and skip then lowers the remaining counter,
 * which caps each request sent to the source. Mark and reset save and restore that counter along
 * with the source position.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 An input stream that performs a skip before reading any data.
 If the skip fails, an exception is thrown. After the skip,
 at most the given number of bytes is read from the source.
 */
public final class OffsetInputStream extends InputStream {
  private InputStream source;
  private int remaining;
  private int markedRemaining;

  public OffsetInputStream(InputStream source, int offset, int length)
  throws IOException {
    this.source = source;

    // InputStream.skip may skip fewer bytes than asked, so construction fails rather than reading
    // from the wrong position.
    if (source.skip(offset) != offset)
      throw new IOException(new StringBuffer().append("couldn't skip to offset ").append(offset).toString());

    remaining = length;
  }

  public final int read() throws IOException {
    if (remaining <= 0) return -1;

    int value = source.read();
    if (value != -1) --remaining;
    return value;
  }

  public final int available() throws IOException {
    // Never reports more than the bytes left in the window.
    return Math.min(remaining, source.available());
  }

  public final void close() throws IOException {
    source.close();
  }

  public final synchronized void mark(int readLimit) {
    source.mark(readLimit);
    markedRemaining = remaining;
  }

  public final boolean markSupported() {
    return source.markSupported();
  }

  public final int read(byte buffer[]) throws IOException {
    return read(buffer, 0, buffer.length);
  }

  public final int read(byte buffer[], int offset, int count) throws IOException {
    if (remaining <= 0) return -1;

    // With remaining 10 and count 64, only 10 bytes are requested; a result of -1 or 0 leaves the
    // counter unchanged.
    int value = source.read(buffer, offset, Math.min(remaining, count));
    if (value > 0) remaining -= value;
    return value;
  }

  public final synchronized void reset() throws IOException {
    if (!markSupported())
      throw new IOException("mark not supported");

    source.reset();
    remaining = markedRemaining;
  }

  public final long skip(long count) throws IOException {
    long value = source.skip(Math.min(count, remaining));
    remaining -= value;
    return value;
  }
}
