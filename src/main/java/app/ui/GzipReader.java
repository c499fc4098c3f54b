package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Inflates a gzip stream (a response body). */
public final class GzipReader extends GZIPInputStream {
   public GzipReader(InputStream in) throws IOException {
      super(in);
   }
}
