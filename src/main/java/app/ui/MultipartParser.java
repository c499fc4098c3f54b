package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class MultipartParser {
  public MultipartParser(String contentType, String boundary, byte[] data, int dataLength, ContentServerCallback callback, Hashtable partInfo, NetworkStats networkStats) {
    this.callback = callback;
    this.data = data;
    this.dataLength = dataLength;
    this.partInfo = partInfo;

    // Initialize Boundary
    this.boundary = new byte[4 + boundary.length()];
    this.boundary[0] = '\r';
    this.boundary[1] = '\n';
    this.boundary[2] = '-';
    this.boundary[3] = '-';
    // getBytes() uses the platform default charset.
    byte[] boundaryBytes = boundary.getBytes();
    int length = boundaryBytes.length;
    for (int i = 0; i < length; i++){
      this.boundary[4+i] = boundaryBytes[i];
    }

    // Initialize match buffer
    matchBuffer = new byte[this.boundary.length];

    // Initialize Stored Ids
    storedIds = new Vector();

    this.networkStats = networkStats;
  }

  /**
   Parse the data packet and send it to the content server callback
   */
  final public void parse() throws PushException, IOException, FeedException {
    input = new ByteArrayInputStream(data, 0, dataLength);
    currentByte = input.read();
    // Bytes before the first boundary are read and discarded.
    skipToFirstBoundary();
    
    while (true) {
      byte[] part = new byte[1024];
      int partIdx = 0;

      while (true) {
        // Bytes after the last matched boundary, including a closing "--", are never passed to
        // parsePart.
        if (currentByte == -1) return;

        matchBoundary();

        // If we matched, we have found the end of a part 
        if (matchBuffer == null) {
          byte[] exactPart = new byte[partIdx];
          for (int i = 0; i < partIdx; i++) {
            exactPart[i] = part[i];
          }

          parsePart(exactPart);
          partCount++;
          break;
        }

        // Ensure the part's size and the match buffer size do not exceed the size of the part
        if (partIdx >= part.length || matchBuffer.length + partIdx > part.length) {
          part = grow(part);
        }

        // A nonzero first byte means a prefix of the boundary was consumed before a mismatch.
        // Those bytes go back into the part, and the mismatching byte stays in currentByte to be
        // tested again as a boundary start.
        if (matchBuffer[0] != 0) {
          // The match was unsuccessful
          partIdx = appendBytes(matchBuffer, part, partIdx);
        } else {
          part[partIdx++] = (byte) currentByte;
          currentByte = input.read();
        } 
      } 
    } 
  }
  
  /**
   Skips bytes up to the first boundary. Not the first part of the body. 
   */
  private void skipToFirstBoundary() throws IOException {
    while (currentByte != -1) {
      matchBoundaryBody();
  
      // If we matched, we have finished parsing
      if (matchBuffer == null) {
        return;
      }

      // If we did not match, continue until we find a boundary.
      if (matchBuffer[0] == 0) {
        currentByte = input.read();
      }
    }
  }
  
  /**
   Matches a boundary without its leading line break, as it appears before the first part.
  */
  private void matchBoundaryBody() throws IOException {
    clearMatchBuffer();

    int length = boundary.length;
    // Starts at index 2 so a boundary at the very start of the body matches without a preceding
    // CRLF. Slots 0 and 1 of the match buffer stay 0 here.
    for (int i = 2; i < length; i++) {
      if (boundary[i] != (byte) currentByte) {
        break;
      }

      matchBuffer[i] = (byte) currentByte;
      currentByte = input.read();

      if (i == length - 1) {
        matchBuffer = null;
      }
    }
  }

  /**
   Attempts to match the MIME boundary. 
  */
  private void matchBoundary() throws IOException {
    clearMatchBuffer();

    int length = boundary.length;
    for (int i = 0; i < length; i++) {
      if (boundary[i] != (byte) currentByte) {
        break;
      }

      matchBuffer[i] = (byte) currentByte;
      currentByte = input.read();

      if (i == length - 1) {
        matchBuffer = null;
      }
    }
  }

  /**
   Clears the match buffer so that the values of the previous match can be overwritten.
  */
  private void clearMatchBuffer() {
    // After a full match the buffer is null and must be allocated again.
    if (matchBuffer == null) {
      matchBuffer = new byte[boundary.length];
    } else {
      int i = matchBuffer.length;
      while (i-- > 0) {
        matchBuffer[i] = 0;
      }
    }
  }
  
  /**
   Appends the non-boundary bytes to the part byte array.
  */
  private static int appendBytes(byte[] matchBuffer, byte[] part, int partIdx) {
    int i = 0;
    int length = matchBuffer.length;
    while (i < length) {
      byte b = matchBuffer[i];

      // Matched bytes fill the buffer from index 0 without gaps, so the first zero ends them.
      if (b == 0) {
        break;
      }

      part[partIdx+i] = b;
      i++;
    }
    return partIdx+i;
  }
  
  /**
   Expands the size of the byte array by the byte increment value.
  */
  private static byte[] grow(byte[] buf) {
    // Grows in steps of 1024 bytes, the same as the initial part size.
    byte[] newBuf = new byte[buf.length + 1024];
    int length = buf.length;
    for (int i = 0; i < length; i++){
      newBuf[i] = buf[i];
    }
    return newBuf;
  }

  /**
   Parses the part and extracts the headers and the body.
  */
  private void parsePart(byte[] part) throws PushException, IOException, FeedException {
    Hashtable headers = new Hashtable();

    String headerLine = null;
    int headerIdx = 0;

    // Retrieve the headers from the part, up to the empty line
    do {
      // Each byte becomes one char, so the line's length equals the bytes it covers. That keeps
      // headerIdx aligned with the array.
      headerLine = readLine(part, headerIdx);

      int headerColonIdx = headerLine.indexOf(':');
      // Lines without a colon, or starting with one, are ignored. Keys are lowercased and a
      // repeated header keeps its last value.
      if (headerColonIdx > 0) {
        String key = headerLine.substring(0, headerColonIdx).toLowerCase();
        String value = headerLine.substring(headerColonIdx + 1).trim();
        headers.put(key, value);
      }

      int headerLength = headerLine.length();
      // Adds 2 for the CRLF that readLine stops at. A lone LF stays inside the line.
      headerIdx += headerLength + 2;
    } while (headerIdx < part.length-1 && (part[headerIdx] != '\r' || part[headerIdx + 1] != '\n'));

    // Skip the empty line after the headers
    int bodyIdx = Math.min(headerIdx + 2, part.length);

    //
    // Process the body
    //
    byte[] body = new byte[part.length - bodyIdx];
    System.arraycopy(part, bodyIdx, body, 0, body.length);

    //
    // Retrieve the content type
    //
    String partType = (String) headers.get("content-type");
    if (partType == null) {
      // A part without a content-type header is treated as text/plain.
      partType = "text/plain";
    }
    
    String partId = (String) headers.get("content-id");
    String partEncoding = (String) headers.get("content-encoding");

    //
    // Process the part
    //
    if ("application/x-dynamic-portal".equals(partType) && partCount == 0) {
      // Parse the tree send from the application server
      ContentParser parser = new ContentParser(body, body.length, callback, networkStats);
      // Only the first part is parsed as the tree. The type must match exactly, so a type with
      // parameters takes the store path.
      parser.parse();
    } else {
      // Store the part
      AssetMeta meta = partInfo != null && partId != null ? (AssetMeta) partInfo.get(partId) : null;
      // A part is stored only if its content-id has an entry in partInfo. Successful ids are
      // recorded so getUnstoredParts can exclude them.
      if (meta != null && callback.storePart(partId, partType, body, body.length, meta)) {
        storedIds.addElement(partId);
      } else {
        log.error("MultipartParser.parsePart(): Unable to store part. id: " + partId);
      }
    }
  }

  /**
   Reads a line from an array of bytes at a specified position.
  */
  private static String readLine(byte[] part, int start) {
    StringBuffer line = new StringBuffer();

    int i = start;
    int length = part.length;
    while (i < length) {
      if ((part[i] == '\r') && (i + 1 < length) && (part[i+1] == '\n')) {
        break;
      }
      line.append((char) part[i]);
      i++;
    }

    return line.toString();
  }

  /**
   Returns all the unstored parts associated with this content.
  */
  public final Hashtable getUnstoredParts() {
    Hashtable unstoredParts = new Hashtable();
    // partInfo must be non-null here, unlike in parsePart.
    Enumeration ids = partInfo.keys();
    while (ids.hasMoreElements()) {
      String id = (String) ids.nextElement();
      if (!storedIds.contains(id)) {
        unstoredParts.put(id, partInfo.get(id));
      }
    }
    return unstoredParts;
  }

  /**
   A reference to the callback that will be informed of the parsing.
  */
  private ContentServerCallback callback = null;
  
  /**
   Data
  */
  private byte[] data = null;

  /**
   Data length 
  */
  private int dataLength;
  
  /**
   InputStream containing the data.
  */
  private InputStream input = null;
  
  /**
   The current byte.
  */
  private int currentByte = 0;
  
  /**
   The mime boundary.
  */
  private byte[] boundary = null;

  /**
   Part count.
  */
  private int partCount = 0;

  /**
   Metadata of the expected parts, by part id.
  */
  private Hashtable partInfo;

  /**
   Ids of stored parts.
  */
  private Vector storedIds;

  /**
   The network stats object. 
  */
  private NetworkStats networkStats;

  /**
   Match buffer.
  */
  private byte[] matchBuffer = null;

  private static final LoggingMgr log = LoggingMgr.getInstance();
}
