package app.ui;

import java.io.BufferedReader;
import java.io.Reader;

/** Reads characters through a buffer of the given size. */
public final class BufferedCharReader extends BufferedReader {
   public BufferedCharReader(Reader in, int size) {
      super(in, size);
   }
}
