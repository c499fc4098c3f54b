/*
 * Serves named content streams, first from entries listed in a packed index file obtained through
 * the platform storage adapter, and otherwise from resources under /res on the classpath. The
 * private constructor reads the index once into a name lookup table. open strips an optional dc:
 * prefix, looks the name up, and reopens the index to read that entry's byte range. A missing or
 * malformed index leaves empty tables, so every lookup falls through to the bundled resources.
 */
package app.ui;

import com.motorola.wireless.dp.storage.IDefaultContentFSAdapter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages default content that is bundled with the application.
 */
public final class DefaultContentManager {

  private static final int PREFIX_LENGTH = "dc:".length();

  private static final LoggingMgr log = LoggingMgr.getInstance();

  private static final IDefaultContentFSAdapter fsAdapter =
    (IDefaultContentFSAdapter) FactoryMgr
    .getImplementation("com.motorola.wireless.dp.storage.IDefaultContentFSAdapter");

  private static DefaultContentManager instance;

  public static final Hashtable EMPTY = new Hashtable(0);

  private Vector entries;
  private Hashtable entriesByName;

  /**
   * If construction throws an IOException, the error is logged and null is returned; instance
   * stays null, so the next call tries again.
   */
  public static synchronized DefaultContentManager getInstance() {
    if (instance == null) {
      try {
        instance = new DefaultContentManager();
      } catch (IOException e) {
        log.error("*** couldn't create DefaultContentMgr: " + e);
      }
    }

    return instance;
  }

  /**
   * Example: "dc:logo.png" and "logo.png" both look up entry logo.png, and when that yields no
   * stream the resource /res/logo.png is tried; the result is null if neither exists.
   */
  public final InputStream open(String name) {
    if (name.startsWith("dc:"))
      name = name.substring(PREFIX_LENGTH);

    InputStream in = null;
    if ((in = openEntry(name)) == null)
      in = getInstance().getClass().getResourceAsStream(resourcePath(name));

    return in;
  }

  private static String resourcePath(final String entryName) {
    return "/res/" + entryName;
  }

  private InputStream openEntry(final String path) {
    InputStream result = null;

    final Entry e = findEntry(path);
    if (e != null) {
      try {
        result =
          new OffsetInputStream(openIndex(), e.offset, e.length);
      } catch (IOException ignore) {
        // no stream; open() falls back to bundled resources
      }
    }

    return result;
  }

  /**
   * On the first add, the shared empty defaults are replaced with fresh collections, so the EMPTY
   * constants are not written to.
   */
  private void addEntry(final Entry e) {
    if (entries.isEmpty()) {
      entries = new Vector(10);
      entriesByName = new Hashtable(10);
    }

    entries.addElement(e);
    entriesByName.put(e.name, e);
  }

  private DefaultContentManager() throws IOException {
    loadDefaults();

    final InputStream inx = openIndex();
    if (inx != null) {
      final DataInputStream din = new DataInputStream(inx);
      try {
        // Index layout: the bytes d and c, a 16-bit version, a 32-bit field that is read and
        // discarded, a 16-bit entry count, then the entries.
        if (din.readByte() != 'd' || din.readByte() != 'c') {
          throw new IOException("file doesn't start with correct sequence");
        }

        final int version = din.readShort();
        // majorVersion(256) is 1, so 0x0105 is accepted and 0x0200 is rejected.
        if (majorVersion(version) > majorVersion(256)) {
          throw new IOException(
              "unsupported version number: "
              + Integer.toString(version, 16));
        }
        din.readInt();

        final int n = din.readShort();

        for (int i = 0; i < n; i++) {
          addEntry(new Entry(din));
        }

      } catch (IOException e) {
        // a bad index leaves only the bundled resources
        log.error("*** couldn't read the default content index: " + e);
        loadDefaults();
      } finally {
        if (din != null) {
          din.close();
        }
      }
    }
  }

  private void loadDefaults() {
    entriesByName = EMPTY;
    entries = EmptyVectors.EMPTY;
  }

  private Entry findEntry(final String path) {
    return (Entry) entriesByName.get(path);
  }

  private static InputStream openFromAdapter(final String path)
    throws IOException {
    return fsAdapter.openContent(path);
  }

  private static InputStream openIndex() {
    InputStream inx = null;

    final String contentIndexPath = fsAdapter.getContentPath();

    try {
      inx = openFromAdapter(contentIndexPath);
    } catch (IOException e) {
      // index not available
    }

    return inx;
  }

  /**
   * Takes the high byte of the 16-bit version; 0x0203 gives 2.
   */
  private static int majorVersion(final int version) {
    return (version >> 8) & 0xFF;
  }

  private static final class Entry {
    private String prefix;
    public String name;
    public int length;
    public int offset;

    Entry(final DataInputStream din) throws IOException {
      read(din);
    }

    private void set(final String prefix, final String base, final int length) {
      this.prefix = prefix;
      this.name = base;
      this.length = length;
    }

    /**
     * Entry record: a 16-bit name length, that many UTF-8 name bytes, then a 32-bit content length
     * and a 32-bit offset into the index.
     */
    private void read(final DataInputStream din) throws IOException {
      int len = din.readShort();
      final byte[] buf = new byte[len];
      din.readFully(buf);
      set(null, new String(buf, "utf-8"), din.readInt());
      this.offset = din.readInt();
    }

    public final String toString() {
      return new StringBuffer("Entry[").append(name).append("/").append(prefix)
        .append(" @0X").append(Integer.toString(offset, 16)).append(" +")
        .append(Integer.toString(length, 16)).append("]").toString();
    }
  }
}
