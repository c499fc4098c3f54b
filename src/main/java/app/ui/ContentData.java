/*
 * Plain holder for fetched content bytes, MIME type, charset and headers.
 */
package app.ui;

import java.util.Hashtable;

public final class ContentData {
  public byte[] data;
  public String mimeType;
  public String charset;
  public Hashtable headers;
}
