package app.ui;

import java.io.BufferedInputStream;
import java.io.InputStream;

/** Reads a file through a buffer, the counterpart of BufferedOutput. */
public final class BufferedInput extends BufferedInputStream {
   public BufferedInput(InputStream in) {
      super(in, 4096);
   }
}
