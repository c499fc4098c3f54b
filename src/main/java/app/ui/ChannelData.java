package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** FeedApplication channel
 *
 */
public final class ChannelData {

  public static LoggingMgr logger = LoggingMgr.getInstance();

  public String name;

  public String title;

  public String desc;

  public Triple link;

  public String template;

  public String templateHref;

  public String itemDefaultTemplateId;

  public String itemDefaultTemplateHref;
  
  public String entryType;

  public boolean showExcerpt;

  /**
   * Indicates whether this channel has an excerpt attribute.
   */
  public boolean hasExcerptAttribute;

  /**
   * Indicates whether the default excerpt flag is set in this channel.
   */
  public boolean hasDefaultExcerptAttribute;

  /**
   * Indicates whether the client should display the item excerpts in this
   * channel.
   */
  public boolean showItemExcerpts;

  /**
   * The excerpt of this channel, or null if it has none.
   */
  public String excerpt;

  public Vector itemIds;

  public Hashtable contentMap;
  
  /**
   * Zero is the default and is not written; readProperties also falls back to 0, so the value
   * survives a round trip.
   */
  public int order = 0;

  public ChannelData(String channelName) {
    this.name = channelName;
  }
  
  /**
   * Returns the approximately size the channel would occupy in the store. It does
   * so by writing the channel to an Outputstream and returning the byte size of the resulting
   * Array.
   *
   * @return the approximately size of this channel when stored. If the size can't
   *         be determined, 1k is returned.
   */
  public final int size() {
    int size;

    // Measures the bytes of the serialized properties; the buffer starts at 256 bytes and grows as
    // needed.
    ByteArrayOutputStream os = new ByteArrayOutputStream(256);
    //write the feed out to the os buffer
    try {
      this.writeProperties(os);
      size = os.size();
    } catch (IOException e) {
      size = 1024;
    }

    return size;
  }

  // /////////////////////////////////////////////////////////////////////////
  //        Persistance
  // /////////////////////////////////////////////////////////////////////////

  public static String channelFileName(String channelName) {
    // For example, "news" gives "news-channel.properties".
    return channelName + "-channel.properties";
  }


  public static String itemFileName(String channelName, String itemId) {
    // For example, channel "news" and item "42" give "news-42.properties".
    return channelName + "-" + itemId + ".properties";
  }

  // /////////////////////////////////////////////////////////////////////////
  //        Channel operations
  // /////////////////////////////////////////////////////////////////////////

  private static Hashtable cache = new Hashtable();
  public static ChannelData getChannel(String channelName) {
    try {
      ChannelData channelData = (ChannelData) cache.get(channelName);
      // Only successful loads are cached; a null result or an IOException returns null and is
      // retried on the next call.
      if (null == channelData) {
        channelData = ChannelStorage.getInstance().loadChannelInfo(channelName);

        if (channelData != null) {
          cache.put(channelName, channelData);
        }
      }

      return channelData;
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * deserializes a complete channel from the given data and closes the stream
   */
  public static ChannelData read(String pacsFileName, InputStream data)
      throws IOException {
    // If either argument is null, null is returned and the stream is left open.
    if (null != pacsFileName && null != data) {
      ChannelData channelData = new ChannelData(pacsFileName);
      // The stream is closed only after a successful read; an IOException from parsing propagates
      // before close.
      channelData.readProperties(data);
      data.close();
      return channelData;
    }

    return null;
  }

  /**
   * loads channel from store, and puts the channel into the cache. can be used
   * if changes to the channel are going to be stored
   */
  public static ChannelData load(String channelName) {
    try {
      ChannelData channelData;

      // Always reads from storage, unlike getChannel, and replaces any cached instance with the
      // fresh one.
      channelData = ChannelStorage.getInstance().loadChannelInfo(channelName);

      if (channelData != null) {
        cache.put(channelName, channelData);
      }

      return channelData;
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * removes channel data from cache
   */
  public static void evict(String channelName) {
    cache.remove(channelName);
  }

  public final void readProperties(InputStream is) throws IOException {
    PropertiesFile meta = new PropertiesFile();
    meta.load(is, "UTF8");

    title = meta.getString("title");
    desc = meta.getString("desc");
    template = meta.getString("template");
    templateHref = meta.getString("templateHref", null);
    itemDefaultTemplateId = meta.getString("itemDefaultTemplateId", null);
    itemDefaultTemplateHref = meta.getString("itemDefaultTemplateHref", null);
    entryType = meta.getString("entryType", null);
    // excerpts are shown by default
    showExcerpt = meta.getBoolean("showExcerpt", true);

    hasExcerptAttribute = meta.getBoolean("hasExcerptAttribute", false);
    hasDefaultExcerptAttribute = meta.getBoolean("hasDefaultExcerptAttribute", false);
    // item excerpts are shown by default
    showItemExcerpts = meta.getBoolean("showItemExcerpts", true);

    // Null when the key is absent; itemCount and getItems treat that as having no items.
    itemIds = meta.getVector("itemids", null);

    excerpt = meta.getString("excerpt", null);

    // After a read, link is never null, but any of its fields may be.
    link = new Triple();
    link.href = meta.getString("link.href", null);
    link.rel = meta.getString("link.rel", null);
    link.type = meta.getString("link.type", null);

    order = meta.getInt("order", 0);

    contentMap = FeedItem.parseContentMap(meta);
  }

  final public void writeProperties(OutputStream os) throws IOException {
    PropertiesFile props = new PropertiesFile();

    // description
    props.put("title", title);
    props.put("desc", desc);

    // optional values are only written when set
    props.put("template", template);
    putIfNotNull(props, "templateHref", templateHref);
    putIfNotNull(props, "itemDefaultTemplateId", itemDefaultTemplateId);
    putIfNotNull(props, "itemDefaultTemplateHref", itemDefaultTemplateHref);
    putIfNotNull(props, "entryType", entryType);
    // Flags are always written, so the read defaults apply only to files that lack these keys.
    props.put("showExcerpt", (showExcerpt ? Boolean.TRUE : Boolean.FALSE));
    props.put("hasExcerptAttribute",
               hasExcerptAttribute ? Boolean.TRUE : Boolean.FALSE);
    props.put("hasDefaultExcerptAttribute",
               hasDefaultExcerptAttribute ? Boolean.TRUE : Boolean.FALSE);
    props.put("showItemExcerpts", (showItemExcerpts ? Boolean.TRUE : Boolean.FALSE));

    // items
    if (this.itemIds != null) {
      props.put("itemids", this.itemIds);
    }
    else {
      props.putEmpty("itemids");
    }

    // excerpts
    if (excerpt != null) {
      props.put("excerpt", excerpt);
    }

    if (link != null) {
      props.put("link.href", link.href);
      putIfNotNull(props, "link.rel", link.rel);
      putIfNotNull(props, "link.type", link.type);
    }

    // Each non-null field is written under its own key; for key "a", the type is stored as
    // "contentMap.a.type".
    if (contentMap != null && contentMap.size() > 0) {
      Enumeration ekeys = contentMap.keys();
      String k;
      while (ekeys.hasMoreElements()) {
        k = (String) ekeys.nextElement();
        SessionKey v = (SessionKey) contentMap.get(k);
        if (v.type != null) {
          props.put("contentMap." + k + ".type", v.type);
        }

        if (v.mode != null) {
          props.put("contentMap." + k + ".mode", v.mode);
        }

        if (v.name != null) {
          props.put("contentMap." + k + ".name", v.name);
        }

        if (v.contextId != null) {
          props.put("contentMap." + k + ".contextId", v.contextId);
        }

        if (v.href != null) {
          props.put("contentMap." + k + ".href", v.href);
        }

        if (v.data != null) {
          props.put("contentMap." + k + ".data", v.data);
        }
      }
    }
    
    if (0 != order) {
      props.put("order", new Integer(order)); 
    }

    props.store(os, null, "UTF8");
  }

  /**
   * @return the items associated with this feed, or null if it has no item list.
   *         The items are loaded from the persistent storage.
   */
  public final FeedItem[] getItems() {
    if (itemIds == null) {
      return null;
    }
    FeedItem[] items = new FeedItem[itemIds.size()];

    // An item that fails to load stays null, so array positions still match itemIds.
    for (int i = items.length - 1; i >= 0; i--) {
      try {
        items[i] = ChannelStorage.getInstance().loadData((String) itemIds.elementAt(i));
      } catch (IOException e) {
      }
    }

    return items;
  }

  /**
   * @return the number of item ids of this channel
   */
  public final int itemCount() {
    return (itemIds == null ? 0 : itemIds.size());
  }

  public final String toString() {
    if (itemIds == null) {
      return this.name + "# items=0";
    }
    return this.name + ", # items=" + itemIds.size();
  }

  public final Vector setItemIds(Vector itemIds) {
    // Returns the previous vector; the given vector is stored as passed, not copied.
    Vector oldIds = this.itemIds;
    this.itemIds = itemIds;
    return oldIds;
  }

  private static void putIfNotNull(PropertiesFile props, String key, Object value) {
    if (value != null) {
      props.put(key, value);
    }
  }

  public static void clearCache() {
    cache.clear();
  }
}
