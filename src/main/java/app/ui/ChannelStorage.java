/*
 * Stores channel metadata as files under a storage root and feed items through CacheManager,
 * holding two static tables: itemCache maps item ids to loaded FeedItem objects, and
 * connectionCache maps storage keys to an existence marker string or, while writeData runs, to an
 * open connection. getInstance builds the single instance, whose constructor fetches the connector
 * adapter, prepares the storage directory and creates both tables. The static methods rely on that
 * state, so getInstance must run first. Each save, delete or release instance method first calls
 * registerChannelKeys, which on the instance's first such call records every stored channel's and
 * item's template and content dependencies in CacheManager.
 */
package app.ui;

import com.motorola.wireless.dp.core.io.IConnectorAdapter;
import com.motorola.wireless.dp.storage.IFileConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Methods for accessing storage for channel and template caches.
 */
public final class ChannelStorage {

    /** the storage root path */
    private static String storageRoot = "file:///channels/";

    /** cache */
    private static Hashtable connectionCache; 

    /**
     * Maps item ids to FeedItem objects already read or written. loadData answers from it before
     * asking CacheManager, and releaseItem removes dependencies only for items found here. The
     * constructor creates it with initial capacity 23.
     */
    private static Hashtable itemCache;

    /**
     * Built lazily by getInstance and cleared by reset, after which the next getInstance builds a
     * fresh instance with new tables.
     */
    private static ChannelStorage instance = null;

    /**
     * Opens every file connection. It is taken from FactoryMgr in the constructor, before
     * initStorageDirectory, which opens its connections through it.
     */
    private static IConnectorAdapter connectorAdapter;

    /**
     * Assigned again in the constructor because reset sets it to null.
     */
    private static LoggingMgr log = LoggingMgr.getInstance();

    /**
     * True until registerChannelKeys has run once for this instance; a new instance built after
     * reset starts with it true again.
     */
    private boolean keysPending = true;

    /**
     * Makes sure the channels directory exists at storageRoot, replacing a plain file of that name
     * with a directory. I/O failures are logged rather than thrown, so construction goes on with
     * whatever directory state results.
     */
    private static void initStorageDirectory() {
        IFileConnection connAll = null;
        IFileConnection conn = null;
        IFileConnection root = null;

        try {
            String storagePath = SettingsCache.getSharedInstance().getStoragePath();

            // A settings path other than null or the root "/" moves storageRoot to
            // "<path>/channels/"; otherwise the default root stays.
            if (storagePath != null && !storagePath.equals("/")) {
                storageRoot = "file://" + storagePath + "/channels" + "/";
            }

            connAll = (IFileConnection) connectorAdapter.openConnection(storageRoot);

            if (connAll.exists()) {
                if (!connAll.isDirectory()) {
                    connAll.delete();
                    if (!connAll.mkdir()) {
                        log.error("Cannot create the storage directory");
                    }
                }
            } else {

                // "/channels" has its only slash at index 0, so each substring here is empty and
                // storageStr is the storage path itself, or empty when no path is set.
                String storageStr = (storagePath != null ? (storagePath + "/channels"
                        .substring(0, "/channels".lastIndexOf('/'))) : "/channels"
                        .substring(0, "/channels".lastIndexOf('/')));

                conn = (IFileConnection) connectorAdapter.openConnection("file://" + storageStr);

                // When the parent is missing, root starts at the file-system root and is moved
                // down before directories are created.
                if (!conn.exists()) {
                    root = (IFileConnection) connectorAdapter.openConnection("file:///");
                    int posPath = 0, position = 0;

                    // "/channels" has no slash after index 0, so the first pass takes the else
                    // branch: root moves to storageStr without its first character, ending in "/",
                    // and the loop stops.
                    while (root.exists()) {
                        if ((position = "/channels".indexOf('/', posPath + 1)) != -1) {
                            String fName = "/channels".substring(posPath + 1, (position + 1));
                            posPath = position;
                            root.setLocation(fName);
                        } else {
                            if (storageStr.endsWith("/")) {
                                root.setLocation(storageStr.substring(posPath + 1));
                            } else {
                                root.setLocation(storageStr.substring(posPath + 1) + "/");
                            }
                            break;
                        }
                    }//end while

                    // Calls mkdir at root's location, then looks for a next segment in
                    // "/channels". There is none after index 0, so one mkdir is made before the
                    // loop ends, and a failed mkdir is only logged.
                    while (true) {
                        if (!root.mkdir()) {
                            log.error("Can't create parent storage directory");
                        }
                        if ((position = "/channels".indexOf('/', posPath + 1)) == -1) {
                            break;
                        }
                        root.setLocation("/channels".substring(posPath + 1, (position + 1)));
                    }
                }

                // Creates the channels directory itself once its parent has been handled.
                if (!connAll.mkdir()) {
                    log.error("Can't create storage directory");
                }
            }
        } catch (IOException e) {
            log.error("ERROR: Cannot initialize storage directory.  " + e.getMessage());
        } finally {
            // Each connection is closed even after a failure; closeQuietly accepts those still
            // null.
            closeQuietly(connAll);
            closeQuietly(conn);
            closeQuietly(root);
        }
    }
    
    /**
     * The adapter is set first because initStorageDirectory opens its connections through it.
     */
    private ChannelStorage() {
        connectorAdapter = (IConnectorAdapter) FactoryMgr.getImplementation("com.motorola.wireless.dp.core.io.IConnectorAdapter");
        log = LoggingMgr.getInstance();
        initStorageDirectory();
        connectionCache = new Hashtable();
        itemCache = new Hashtable(23);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static ChannelStorage getInstance() {
        if (instance == null) {
            instance = new ChannelStorage();
        }
        return instance;
    }

    /**
     * Drops the instance and all shared static state, including the item table and ChannelData's
     * cache, so the next getInstance rebuilds everything. itemCache.clear() needs a prior
     * getInstance, since the table only exists after construction.
     */
    public static void reset() {
        instance = null;
        connectionCache = null;
        log = null;
        connectorAdapter = null;
        itemCache.clear();
        itemCache = null;        
        ChannelData.clearCache();
    }

    /**
     * Releases every CacheManager entry that no stored channel lists. Ids named by a channel are
     * struck from the entry table, then each remaining key is released with a null channel name.
     * Nothing is released when the table is empty or when any channel's metadata cannot be loaded.
     * Example: entries {a, b, c} and one channel holding [a, c] leave b, which is then released.
     */
    public final void pruneChannels() {
        CacheManager cache = CacheManager.getInstance();
        Hashtable cachedItemTable = cache.listEntries();
        if (cachedItemTable == null || cachedItemTable.size() == 0) {
            return;
        }

        Vector channelNames = listChannelIds();
        if (channelNames != null) {
            // Channels are walked back to front, and an IOException from one channel only skips
            // that channel.
            for (int i = channelNames.size(); --i >= 0;) {

                try {
                    String channelName = (String)channelNames.elementAt(i);
                    ChannelData entry = loadChannelInfo(channelName);
                    if (entry != null) {
                        for (int j = entry.itemIds.size(); --j >= 0;) {
                            cachedItemTable.remove(entry.itemIds.elementAt(j));
                        }
                    } else {
                        return; // its items are unknown, so none can be taken for unused
                    }
                } catch (IOException e) {
                }
            }
        }

        // remaining items are not needed any more
        for (Enumeration e = cachedItemTable.keys(); e.hasMoreElements();) {
            try {
                String id = (String)e.nextElement();

                // Per-key IOExceptions are ignored so one failed release does not stop the rest.
                CacheManager.getInstance().releaseEntry(id, null);

            } catch (IOException ex) {
            }
        }
    }

    /**
     * Rebuilds CacheManager's dependency records from stored data through addDependent, using
     * these pairs: (channel template, channel), (channel content context id, channel), (item key,
     * channel), (item template, item key) and (item content context id, channel). Any exception
     * while handling a channel skips the rest of that channel.
     */
    private void registerChannelKeys() {

        // keysPending is cleared before any loading, so a run that fails part-way is not retried
        // on later calls.
        if (!keysPending)
            return;

        // once is enough; flag is just a quick check that we've done this already
        keysPending = false; 

        CacheManager cache = CacheManager.getInstance();

        // list channels and register all their template/asset keys
        Vector channelIds = listChannelIds();
        ChannelData channel = null;

        // No stored channels means nothing to register. listChannelIds returns null both for an
        // empty directory and on I/O failure.
        if (channelIds == null) {
            return;
        }

        for (int i = channelIds.size(); --i >= 0;) {
            try {
                String name = (String)channelIds.elementAt(i);
                // A channel whose metadata cannot be read comes back null and is skipped.
                channel = loadChannelInfo(name);

                if (channel == null) {
                    continue;
                }

                // register the channel with its template
                if (channel.template != null) {
                    cache.addDependent(channel.template, channel.name);
                }

                if (channel.contentMap != null) {
                    for (Enumeration e = channel.contentMap.elements(); e.hasMoreElements();) {
                        SessionKey content = (SessionKey)e.nextElement();
                        if (content != null && content.contextId != null) {
                            cache.addDependent(content.contextId, channel.name);
                        }
                    }
                }

                // Item keys come from ChannelData.getChannel, not from the metadata just loaded.
                // They are null when that channel is unknown or has no items.
                Vector keys = getChannelKeys(channel.name);

                if (keys != null) {

                    for (int k = keys.size(); --k >= 0;) {
                        String key = (String)keys.elementAt(k);

                        // register the channel with its banners
                        cache.addDependent(key, channel.name);

                        // loadData also puts the item into itemCache. Items that CacheManager does
                        // not report as present come back null and are skipped.
                        FeedItem item = loadData(key);

                        if (item == null) {
                            continue;
                        }

                        // register each banner with its template
                        if (item.template != null) {
                            cache.addDependent(item.template, key);
                        }

                        if (item.contentMap != null) {
                            for (Enumeration e = item.contentMap.elements(); e.hasMoreElements();) {
                                SessionKey content = (SessionKey)e.nextElement();
                                if (content != null && content.contextId != null) {
                                    cache.addDependent(content.contextId, channel.name);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the channel's properties to metadata.dat in the channel's directory and records its
     * template and content dependencies. The data goes first to metadata.tmp; then the old
     * metadata.dat is deleted and the temporary file renamed, so a failed write leaves the
     * previous metadata.dat in place. Any Throwable, OutOfMemoryError included, reaches the caller
     * as an IOException.
     */
    public final void saveChannel(ChannelData channel) throws IOException {
        IFileConnection connChannels = null;
        IFileConnection connTmp = null;
        IFileConnection connFile = null;
        OutputStream out = null;
        CacheManager cache;

        registerChannelKeys();

        try {
            // create directory for channel if it doesn't exist
            connChannels = (IFileConnection)connectorAdapter.openConnection(storageRoot + channel.name
                                                                            + "/");
            if (!connChannels.exists()) {
                if (!connChannels.mkdir()) log.error("Can't create channel directory " + connChannels.getUrl());
            }

            // Reserves 1024 bytes beyond the channel's size. A 3000-byte channel needs 4024, and
            // eviction runs until the available size exceeds that.
            int sizeNeeded = channel.size() + 1024;
            cache = CacheManager.getInstance();
            // Passed to removeNextImage: 0 in single mode, 3 otherwise.
            int type = 0;
            if (!cache.isSingleMode()) {
                type = 3;
            }
            // Each pass calls removeNextImage once and then checks the space again.
            while (sizeNeeded >= connChannels.getAvailableSize()) {
                // evict cached images until there is room
                cache.removeNextImage(type);
            }

            // (re)write the channel metadata
            connTmp = (IFileConnection)connectorAdapter.openConnection(storageRoot + channel.name
                                                                       + "/metadata.tmp");
            if (!connTmp.exists()) {
                connTmp.create();
            }
            out = connTmp.openOutputStream();
            channel.writeProperties(out);
            // Closed before the rename so the temporary file is complete; the finally block closes
            // it a second time.
            out.close();
            connFile = (IFileConnection)connectorAdapter.openConnection(storageRoot + channel.name
                                                                        + "/metadata"
                                                                        + ".dat");
            // The old metadata.dat is deleted before the rename takes its name.
            if (connFile.exists()) {
                connFile.delete();
            }
            connTmp.rename("metadata.dat");

            if (channel.template != null) {
                cache.addDependent(channel.template, channel.name);
            }
            if (channel.contentMap != null) {
                for (Enumeration e = channel.contentMap.elements(); e != null && e.hasMoreElements();) {
                    SessionKey content = (SessionKey)e.nextElement();
                    if (content != null && content.contextId != null) {
                        cache.addDependent(content.contextId, channel.name);
                    }
                }
            }
        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                throw new IOException("OutOfMemoryError from StorageMgr");
            } else {
                throw new IOException(t.toString());
            }
        } finally {
            if (out != null) {
                out.close();
            }
            closeQuietly(connFile);
            closeQuietly(connTmp);
            closeQuietly(connChannels);
        }
    }

    /**
     * Writes an item through CacheManager under its id, keeps it in itemCache and records the
     * pairs (item, channel), (template, item) and (content context id, item). Failures of any kind
     * reach the caller as an IOException, with a fixed message for OutOfMemoryError.
     */
    public final void saveData(String channelName, FeedItem item) throws IOException {
        CacheManager cache = CacheManager.getInstance();

        registerChannelKeys();

        // The content type is 0 in single mode, otherwise 6 plus the item's order. An item with
        // order 2 is stored as type 8.
        int contentType = 0;
        if (!cache.isSingleMode()) {
            contentType = 6 + item.order;
        }

        // beginWrite receives the id, the size from measureSize and the content type, and returns
        // the stream that item.save writes into.
        OutputStream out = cache.beginWrite(item.id, item.measureSize(), contentType);
        try {
            item.save(out);

            // The item is cached in memory and its entry refreshed only after save returns without
            // error.
            itemCache.put(item.id, item);
            cache.refreshEntry(item.id, contentType);

            cache.addDependent(item.id, channelName);

            if (item.template != null) {
                cache.addDependent(item.template, item.id);
            }
            if (item.contentMap != null) {
                for (Enumeration e = item.contentMap.elements(); e.hasMoreElements();) {
                    SessionKey content = (SessionKey)e.nextElement();
                    if (content != null && content.contextId != null) {
                        cache.addDependent(content.contextId, item.id);
                    }
                }
            }
            // insertTeaser receives the item after all its dependencies are recorded.
            cache.insertTeaser(item);

        } catch (Throwable t) {
            if (t instanceof OutOfMemoryError) {
                throw new IOException("OutOfMemoryError from StorageMgr");
            } else {
                throw new IOException(t.toString());
            }
        } finally {
            // The stream is closed on every path, including after a failure.
            if (out != null) {
                out.close();
            }
        }
    }

    // status of a stored resource, remembered per key
    public static int checkExists(String storageKey) {
        // Returns 1 when the resource exists, 0 when it does not and 2 otherwise. Only the exist
        // marker is trusted: a null entry or the notexist marker sends the key back to
        // CacheManager. Markers are compared with ==, which matches because the same string
        // literals are stored. Example: status 2 stores notexist and returns 2, so the next call
        // asks the cache again. An entry holding a connection from a running writeData also
        // returns 2.
        CacheManager cache = CacheManager.getInstance();

        Object o = connectionCache.get(storageKey);

        if (o == null || o == "file:///notexist") {

            // not remembered yet, or not there when last asked; ask the cache
            int status = cache.getStatus(storageKey);

            if (status == 1) {
                connectionCache.put(storageKey, "file:///exist");
                return 1;
            } else {
                connectionCache.put(storageKey, "file:///notexist");

                if (status == 2) {
                    return 2;
                }

                return 0;
            }
        } else {
            if (o == "file:///exist") {
                return 1;
            }
            if (o == "file:///notexist") {
                return 0;
            }
        }
        return 2;
    }

    // write data to a static resource.
    public static void writeData(String storageKey, byte[] data, int size,
            int type) throws IOException {
        CacheManager cache = CacheManager.getInstance();
        IFileConnection conn = null;
        // The temporary name is the type's path for the key plus ".tmp". While storeEntry runs the
        // key maps to this connection, so checkExists answers 2 and deleteData can delete it;
        // afterwards the key maps to the exist marker.
        String file = CacheManager.getPathForType(storageKey, type) +".tmp";
        conn = (IFileConnection)connectorAdapter.openConnection(file);
        // keep the connection reachable by key while the entry is written
        connectionCache.put(storageKey, conn);
        cache.storeEntry(storageKey, data, size, type);
        // mark this connection as an existing resource.
        connectionCache.put(storageKey, "file:///exist");
        // The connection is closed only after the marker has replaced it in the table.
        conn.close();
    }

    /**
     * Always removes the key's table entry, so a later checkExists asks CacheManager again. It
     * deletes only when that entry was a connection left by writeData, and returns true only then,
     * after a successful delete. The connection is closed whether or not delete throws.
     */
    public static boolean deleteData(String storageKey) throws IOException {
        IFileConnection conn = null;
        boolean retVal = false;
        Object cached;
        if ((cached = connectionCache.remove(storageKey)) instanceof IFileConnection) {
            conn = (IFileConnection)cached;
            try {
                conn.delete();
                retVal = true;
            } finally {
                closeQuietly(conn);
            }
        }
        return retVal;
    }

    // open a stream to data in the cache.
    public static InputStream openDataStream(String dataName) {
        // Returns null unless CacheManager reports status 1 for the key, or when opening fails.
        // Otherwise it opens the ".dat" file at the key's cache path, with the same mode argument
        // 1 that loadChannelInfo uses, wrapped in ConnectionInputStream. On failure the connection
        // is closed before null is returned.
        CacheManager cache = CacheManager.getInstance();
        InputStream in = null;

        int cacheStatus = cache.getStatus(dataName);
        if (cacheStatus != 1) {
            return null;
        }

        IFileConnection fc = null;
        try {
            fc =
                    (IFileConnection)connectorAdapter.openConnection(CacheManager.getInstance().getPathForKey(dataName)
                                                                     + ".dat", 1);
            in = new ConnectionInputStream(fc);
        } catch (Exception e) {
            closeQuietly(fc);
            in = null;
        }
        return in;
    }

    /**
     * Removes a stored channel in this order: its template and content dependencies, each item
     * back to front through releaseItem, its ChannelData cache entry, then metadata.dat and
     * finally the directory that holds it. A missing directory makes this a no-op. When
     * ChannelData.getChannel returns null, items and dependencies are left alone but the files are
     * still deleted.
     */
    public final void deleteChannel(String channelName) throws IOException {
        // On an instance's first call this records the stored dependencies, so the removals below
        // find them.
        registerChannelKeys();
        IFileConnection channelDir = null;
        IFileConnection file = null;
        try {

            channelDir = (IFileConnection)connectorAdapter.openConnection(storageRoot + channelName
                                                                          + "/");
            // nothing to delete
            if (!channelDir.exists()) {
                return;
            }

            ChannelData channel = ChannelData.getChannel(channelName);

            CacheManager cache = CacheManager.getInstance();

            if (channel != null) {
                if (channel.template != null) {
                    cache.removeDependent(channel.template, channel.name);
                }

                if (channel.contentMap != null) {
                    for (Enumeration e = channel.contentMap.elements(); e.hasMoreElements();) {
                        SessionKey content = (SessionKey)e.nextElement();
                        if (content != null) {
                            cache.removeDependent(content.contextId, channel.name);
                        }
                    }
                }
                // loop through its items
                if (channel.itemIds != null) {
                    for (int j = channel.itemIds.size(); --j >= 0;) {
                        releaseItem(channelName, (String)channel.itemIds.elementAt(j));
                    }
                }
            }

            ChannelData.evict(channelName);

            file = (IFileConnection)connectorAdapter.openConnection(storageRoot + channelName
                                                                    + "/metadata.dat");
            file.delete();
            channelDir.delete();
        } finally {
            // Both connections are closed even when a delete throws.
            closeQuietly(file);
            closeQuietly(channelDir);
        }
    }

    /**
     * Dependencies are removed only for items found in itemCache; for any other item only the
     * CacheManager entry is released. The entry is released for this channel's name, and the item
     * is then dropped from memory, so a later loadData rereads it through CacheManager.
     */
    public final void releaseItem(String channelName, String itemId) throws IOException {

        CacheManager cache = CacheManager.getInstance();

        registerChannelKeys();
        FeedItem item = (FeedItem)itemCache.get(itemId);
        if (item != null) {
            // it was in memory, so we know there may be dependencies
            if (item.template != null) {
                cache.removeDependent(item.template, itemId);
            }
            if (item.contentMap != null) {
                for (Enumeration e = item.contentMap.elements(); e.hasMoreElements();) {
                    SessionKey content = (SessionKey)e.nextElement();
                    if (content != null && content.contextId != null) {
                        cache.removeDependent(content.contextId, itemId);
                    }
                }
            }
        }
        // release the item from this channel
        cache.releaseEntry(itemId, channelName);
        itemCache.remove(itemId);
    }

    /**
     * Reads the channel's metadata.dat into a new ChannelData. Any exception while opening or
     * reading, a missing file included, yields null; only a failing close of the stream can throw.
     */
    public static ChannelData loadChannelInfo(String channelId) throws IOException {
        InputStream conn = null;
        IFileConnection fc = null;
        try {
            ChannelData channel = new ChannelData(channelId);
            fc =
                    (IFileConnection)connectorAdapter.openConnection(storageRoot + channelId
                                                                     + "/metadata"
                                                                     + ".dat", 1);
            conn = fc.openInputStream();
            channel.readProperties(conn);
            return channel;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.close();
            }
            closeQuietly(fc);
        }
    }

    /**
     * Lists the names under storageRoot, dropping a trailing "/" from directory entries, so
     * "news/" becomes "news". Returns null both on I/O failure and when nothing is listed, so
     * callers test for null rather than isEmpty.
     */
    public static Vector listChannelIds() {
        Vector channels = new Vector();
        IFileConnection root = null;
        try {

            root = (IFileConnection)connectorAdapter.openConnection(storageRoot, 1);
            Enumeration fileEnum = root.list();

            String fileName = null;
            while (fileEnum.hasMoreElements()) {
                fileName = (String)fileEnum.nextElement();
                channels.addElement(fileName.charAt(fileName.length() - 1) == '/' ? fileName.substring(0, fileName
                        .length() - 1) : fileName);
            }
        } catch (IOException e) {
            log.error("IOException when getting a vector of channel IDs");
            channels = null;
        } finally {
            closeQuietly(root);
        }

        if (channels != null && channels.isEmpty()) {
            channels = null;
        }

        return channels;
    }

    /**
     * Returns the in-memory copy when there is one. Otherwise it reads the entry from CacheManager
     * when its status is 1 and caches the result, or returns null. Load errors propagate as
     * IOException and nothing is cached.
     */
    public static FeedItem loadData(String itemId) throws IOException {
        CacheManager cache;
        InputStream in;
        FeedItem item = null;

        // attempt to load from memory
        if ((item = (FeedItem)itemCache.get(itemId)) != null) {
            return item;
        }

        // load data from stream
        item = new FeedItem(itemId);
        cache = CacheManager.getInstance();

        int status = cache.getStatus(itemId);

        if (status != 1) {
            return null;
        }

        in = cache.openEntry(itemId);

        item.load(in);
        in.close();

        // cache object in memory
        itemCache.put(itemId, item);

        return item;
    }

    /**
     * Returns the channel's own itemIds vector rather than a copy, so changes made through it
     * affect the channel. Returns null when the channel is unknown or lists no items.
     */
    public static Vector getChannelKeys(String channelId) {
        ChannelData channelData = ChannelData.getChannel(channelId);
        if (channelData == null || channelData.itemIds == null || channelData.itemIds.size() == 0) {
            return null;
        }

        return channelData.itemIds;
    }

    /**
     * Closes a possibly null connection and ignores IOException, so cleanup in finally blocks
     * cannot replace the original error with an IOException.
     */
    private static void closeQuietly(IFileConnection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        } catch (IOException ignore) {
        }
    }

}
