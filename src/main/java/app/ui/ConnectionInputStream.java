package app.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.StreamConnection;

/**
 * 
 * This input stream has methods that delegate to it's wrapped InputStream. Using this in place
 * of a raw InputStream is done so that during close(), both the stream
 * and the connection get closed.
 *
 */
public final class ConnectionInputStream extends InputStream {

    private StreamConnection connection;
    private InputStream input;

    /**
     * Private constructor prevents explicit instantiation of this class.
     */
    private ConnectionInputStream() {
    }

    public ConnectionInputStream(StreamConnection conn) throws IOException {
        this.connection = conn;
        this.input = this.connection.openInputStream();
    }


    /**
     * Reads the next byte of data from the input stream. This call will block and not return
     * until a byte is returned or an I/O error occurs.
     * @return The next byte of data, 0-255 or -1 if end of stream is reached.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final int read() throws IOException {
        return input.read();
    }

    /**
     * Reads some number of bytes from the input stream and stores them into the buffer array.
     * This call will block and not return until at least one byte of data is read or an I/O
     * error occurs.
     * @param buf The byte array to receive the input data.
     * @return The number of bytes read or -1 if end of stream is reached.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final int read(byte[] buf) throws IOException {
        return input.read(buf);
    }

    /**
     * Reads up to length bytes of data from the input stream into an array of bytes. This call
     * will block and not return until at least one byte of data is read or an I/O
     * error occurs.
     * @param buf The byte array to receive the input data.
     * @param offset The offset within the array where the first byte is placed.
     * @param length The maximum number of bytes to be read.
     * @return The number of bytes read or -1 if end of stream is reached.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final int read(byte[] buf, int offset, int length) throws IOException {
        return input.read(buf, offset, length);
    }

    /**
     * Skips up to n bytes of input from the input stream. In some cases, a lesser or
     * zero value can be returned.
     * @param n Number of bytes to be skipped.
     * @return The exact number of bytes actually skipped.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final long skip(long n) throws IOException {
        return input.skip(n);
    }

    /**
     * Returns the minimum number of bytes that can be read (or skipped over) without
     * blocking the stream.
     * @return The minimum number of bytes that can be read (or skipped over) without
     * blocking the stream.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final int available() throws IOException {
        return input.available();
    }

    /**
     * Closes this input stream and releases any system resources associated with the stream.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final void close() throws IOException {
        input.close();
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (IOException ioe) {
            LoggingMgr.getInstance().info("DPInputStream.close():  Unable to close connection: " + ioe.getMessage());
        }
    }


    /**
     * Marks the current position in this input stream. Further reads will reread the same
     * bytes until reset is called, up to readLimit bytes.
     * @param readLimit The maximum limit of bytes that can be read before the mark position
     * becomes invalid.
     */
    public final synchronized void mark(int readLimit) {
        input.mark(readLimit);
    }

    /**
     * Repositions this stream to the position at the time the mark method was last called
     * on this input stream.
     * @throws IOException An I/O error was enctountered while attempting to read the stream.
     */
    public final synchronized void reset() throws IOException {
        input.reset();
    }

    /**
     * Returns true if this stream type supports the mark and reset methods, false otherwise.
     * @return true if this stream type supports the mark and reset methods, false otherwise.
     */
    public final boolean markSupported() {
        return input.markSupported();
    }

}
