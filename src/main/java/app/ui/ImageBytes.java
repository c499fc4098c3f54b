/*
 * Wraps an image path, resolving its stream and its format char through IconResolver, and caches
 * the format after the first lookup.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public final class ImageBytes {
  private static final LoggingMgr log = LoggingMgr.getInstance();
  
  /**
   * Opens the stream for the given instance's path, reads it through StreamUtil, and closes it in
   * finally even when reading throws. A null stream is not closed.
   */
  public static Object[] readBytes(final ImageBytes imageBytes) {
    final InputStream bin = IconResolver.openIconStream(imageBytes.path);
    try {
      return StreamUtil.readBytes(bin, -1, imageBytes.path);
    } finally {
      try {
        if (bin != null) bin.close();
      } catch (IOException e) {
        // close failure is ignored
      }
    }
  }
  
  public String path;
  
  private char type;
  
  public ImageBytes(final String path) {
    this.path = path;
  }
  
  public final char getType() {
    // '\0' means the format has not been resolved yet
    if (this.type == '\0') {
      // If imageFormatOf itself returns '\0', the lookup is repeated on every call.
      this.type = IconResolver.imageFormatOf(this.path);
    }
    return this.type;
  }
  
  /**
   * @return InputStream for reading image, or null if no path is set.
   */
  public final InputStream openStream() {
    if (this.path == null) {
      return null;
    }
    return IconResolver.openIconStream(this.path);
  }

  public final String toString() {
    return new StringBuffer("ImageBytes[")
           .append(this.path)
           .append(", ")
           .append(getType())
           .append("]").toString();
  }
  
  /**
   * An exact, case-sensitive match. The path must be non-null here, unlike in openStream.
   */
  public final boolean isDefaultChannelIcon() {
    return path.equals("dc:default-channel-icon.png");
  }
  
}
