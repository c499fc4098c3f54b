/*
 * Wraps raw streams in DataInputStream or DataOutputStream, choosing anonymous subclasses when the
 * log level is 0 or lower. The flag is recomputed on every wrap call, so a change in log level
 * affects only streams created afterwards. Each overriding method reads the clock and then
 * delegates to the superclass, so callers see the same bytes and results in either branch.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamWrappers {
	/**
	 * Public, but every wrap call overwrites it, so a value set from outside lasts only until the
	 * next wrap.
	 */
	public static boolean debugEnabled;

	public static DataInputStream wrapInput(InputStream in, String logTag) {
		initDebugFlag();
		if (debugEnabled) {
			// Debug wrappers; the timestamps are taken but never used.
			return new DataInputStream(in) {
				public final int read() throws IOException {
					long t = System.currentTimeMillis();
					int result = super.read();
					return result;
				}

				public final long skip(long skipCount) throws IOException {
					long t = System.currentTimeMillis();
					long result = super.skip(skipCount);
					return result;
				}

				public final int available() throws IOException {
					long t = System.currentTimeMillis();
					int result = super.available();
					return result;
				}

				public final void close() throws IOException {
					super.close();
				}

				public final synchronized void mark(int n) {
					long t = System.currentTimeMillis();
					super.mark(n);
				}

				public final synchronized void reset() throws IOException {
					long t = System.currentTimeMillis();
					super.reset();
				}

				public final boolean markSupported() {
					long t = System.currentTimeMillis();
					boolean result = super.markSupported();
					return result;
				}
			};
		}
		// Plain wrapper used when the log level is above 0.
		return new DataInputStream(in);
	}

	public static DataOutputStream wrapOutput(OutputStream out, String logTag) {
		initDebugFlag();
		if (debugEnabled) {
			// Output counterpart of the input subclass: every write, flush and close delegates
			// unchanged to DataOutputStream.
			return new DataOutputStream(out) {
				public final void write(int b) throws IOException {
					long t = System.currentTimeMillis();
					super.write(b);
				}

				public final void write(byte[] b) throws IOException {
					long t = System.currentTimeMillis();
					super.write(b);
				}

				public final void write(byte[] b, int off, int len)
						throws IOException {
					long t = System.currentTimeMillis();
					super.write(b, off, len);
				}

				public final void flush() throws IOException {
					long t = System.currentTimeMillis();
					super.flush();
				}

				public final void close() throws IOException {
					super.close();
				}
			};
		}
		return new DataOutputStream(out);
	}

	private static final void initDebugFlag() {
		// For example, level 0 or -1 gives true and level 1 gives false.
		debugEnabled = (LogFacade.getLogLevel() <= 0) ? true : false;
	}
}
