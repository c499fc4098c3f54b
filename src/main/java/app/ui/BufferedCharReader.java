package app.ui;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/** Reads characters through a buffer of the given size; reading past the end throws EOFException. */
public final class BufferedCharReader extends BufferedReader {
   public BufferedCharReader(Reader in, int size) {
      super(in, size);
   }

   public int read() throws IOException {
      int c = super.read();
      if (c < 0) {
         throw new EOFException();
      }
      return c;
   }
}
