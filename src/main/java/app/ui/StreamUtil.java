package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for working with streams.
 */
public final class StreamUtil
{
  private static final LoggingMgr log =
    LoggingMgr.getInstance();

  private static final byte[] EMPTY_BYTES = new byte[0];


  /**
   * Read all of the bytes from the indicated stream into a byte array.
   * @return Object[2].
   *   Object[0] is the byte array.
   *   Object[1] is an Integer indicating how many bytes were read.
   */
  public static Object[] readBytes( InputStream stream, int len, String childId )
  {
    int nread = 0;
    byte[] bytes = null;

    if (stream != null)
    {
      try
      {
        // With a known length, reading stops at len or at the first read returning 0 or less, so
        // the count may be below the array length.
        if (len > -1)
        {
          bytes = new byte[len];
          int n;

          while (nread < len && (n = stream.read( bytes, nread, len - nread )) > 0)
          {
            nread += n;
          }
        }
        else
        {
          // we don't know how much we want to read.
          byte[] tmp = new byte[2048];

          int n;

          // Unknown length: the array grows by exactly each chunk read, e.g. 2048 then 100 gives
          // 2148.
          while ((n = stream.read( tmp )) > 0)
          {
            int offset = (bytes == null) // first time around
              ? 0
              : bytes.length;

            byte[] grown = new byte[offset + n];

            if (offset > 0)
            {
              System.arraycopy( bytes, 0, grown, 0, offset );
            }

            System.arraycopy( tmp, 0, grown, offset, n );
            bytes = grown;
            nread = grown.length;
          }
        }
      }
      catch (OutOfMemoryError ignore)
      {
        bytes = null;
        log.error( "OOM reading image bytes " + childId );
      }
      catch (IOException ignore)
      { bytes = null; }
    }

    if (bytes == null)
    {
      bytes = EMPTY_BYTES;
      nread = 0;
    }

    Object[] rv = new Object[] { bytes, new Integer( nread ) };

    return rv;
  }


}
