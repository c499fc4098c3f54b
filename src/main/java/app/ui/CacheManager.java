/*
 * Keeps a size-limited file cache split into seven type subdirectories under one root, and tracks
 * each cached name's type, access stamps and dependents in memory. getInstance builds the single
 * instance; the constructor creates the directories, then rebuilds the tables from files already
 * on disk. Entries are written whole through storeEntry, or streamed through beginWrite into a
 * .tmp file that refreshEntry later renames to .dat or clearEntry deletes. Before each write,
 * entries are evicted until the new size fits both free space and the usage percentage. In teaser
 * mode, eviction draws from three ordered queues filled by insertTeaser instead of the per-type
 * tables.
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

public final class CacheManager {

    /**
     * Shared by all static helpers; reset sets it to null and the constructor fetches it again.
     */
    private static LoggingMgr logger = LoggingMgr.getInstance();

    /**
     * Opens every file and directory connection; it must be set before any static file helper is
     * used, which the constructor does first.
     */
    private static IConnectorAdapter connectorAdapter;

    /**
     * Memoized root URL, built on the first getRootPath call and then reused.
     */
    private static String rootPath = null;

    /**
     * Maps a cached name to a Vector of dependent names; an entry with dependents is only released
     * once the last one is removed.
     */
    private Hashtable dependents;

    /**
     * Total size reported for the root directory; it is the denominator of every usage-percentage
     * check.
     */
    private long cacheCapacity;

    /**
     * Upper bound, in percent of cacheCapacity, on the bytes the cache may use, read from user
     * settings.
     */
    private int maxUsagePercent;

    /**
     * Running byte count of the .dat files the manager knows about; it grows on each rename to
     * .dat and shrinks by the size deleteFile reports.
     */
    private int usedSize;

    /**
     * Logical clock: it is incremented on most lookups and stores, and its value becomes the
     * entry's access stamp in the tables.
     */
    private long accessClock = 0L;

    /**
     * 1 when the system setting selects teaser eviction, else 0; isSingleMode is true for 0.
     */
    public int teaserMode;

    private static CacheManager instance = null;

    private static String cacheDir = "/cache";

    /**
     * One table per type index 0 to 6, each created with 64 as its constructor argument.
     */
    private static HeapCache[] entryTables;

    /**
     * Shared Integer objects for types 0 to 6, so storing a type into typeByKey does not allocate
     * a new Integer.
     */
    private static final Integer[] typeIds = { new Integer(0),
            new Integer(1), new Integer(2),
            new Integer(3), new Integer(4),
            new Integer(5), new Integer(6) };

    /**
     * Subdirectory name for each type index; the array position is the type number used everywhere
     * else.
     */
    private static final String[] typeDirs = { "item", "container_template", "container_image",
            "channel_template", "channel_image", "item_template", "item_image" };

    /**
     * Maps a cached name to its type Integer; a name missing here counts as not cached.
     */
    private static Hashtable typeByKey;

    /**
     * Three FIFO-style queues indexed by item order minus one; they exist only when teaserMode is
     * 1.
     */
    private Vector[] teaserQueues;

    /**
     * Order matters: the connector is needed by initStorage, the tables and typeByKey must exist
     * before loadExistingEntries fills them, and the directories created by initStorage must exist
     * before they are listed.
     */
    private CacheManager() {

        connectorAdapter = (IConnectorAdapter) FactoryMgr
                .getImplementation("com.motorola.wireless.dp.core.io.IConnectorAdapter");
        logger = LoggingMgr.getInstance();

        entryTables = new HeapCache[7];
        for (int i = 0; i <= 6; i++)
            entryTables[i] = new HeapCache(64);

        typeByKey = new Hashtable();

        dependents = new Hashtable(30);

        initStorage();

        maxUsagePercent = SettingsCache.getSharedInstance().userSettings.getInt(5, 10);

        loadExistingEntries();

    }

    private static String getRootPath() {
        if (rootPath != null) {
            return rootPath;
        }
        String storagePath = SettingsCache.getSharedInstance().getStoragePath();

        if (storagePath != null && !storagePath.equals("/")) {
            rootPath = "file://" + storagePath + cacheDir + "/";
        } else {
            rootPath = "file://" + cacheDir + "/";
        }
        return rootPath;
    }

    /**
     * The key must already be in typeByKey; the returned path has no ".dat" or ".tmp" suffix.
     */
    public static String getPathForKey(String key) {

        return getRootPath() + typeDirs[((Integer) typeByKey.get(key)).intValue()] + "/" + key;
    }

    public static String getPathForType(String key, int type) {
        return getRootPath() + typeDirs[type] + "/" + key;
    }

    /**
     * Synchronized so two threads cannot each build an instance; after reset the next call builds
     * a fresh one.
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }
    
    /**
     * Drops the static state so the next getInstance reruns the constructor; rootPath keeps its
     * memoized value.
     */
    public static void reset() {
    	instance =null;
    	connectorAdapter = null;
    	logger = null;
    	entryTables = null;
    	typeByKey = null;
    }

    /**
     * On any IOException the connection is closed and a new IOException naming the file is thrown,
     * so the original message is lost.
     */
    public static InputStream openFile(String filename) throws IOException {
        IFileConnection fa = null;
        try {
            String url = toFileUrl(filename);
            fa = (IFileConnection) connectorAdapter.openConnection(url, 1);
            return new ConnectionInputStream(fa);
        } catch (IOException ioe) {
            closeQuietly(fa);
            throw new IOException("file not found: " + filename);
        }
    }

    // Deletes the file and returns the size it had, or -1.
    private static long deleteFile(String aFile) throws IOException {
        IFileConnection fa = null;
        String url = toFileUrl(aFile);
        long fileSize = -1;

        try {
            fa = (IFileConnection) connectorAdapter.openConnection(url);
            try {
                fileSize = fa.getFileSize();
                if (fileSize < 0) {
                    return -1;
                }
            } catch (IOException noFileEx) {
                return -1;
            }

            if (fa.delete()) {
                return fileSize;
            } else {
                return -1;
            }
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            closeQuietly(fa);
        }
    }

    /**
     * Creates the root and, when the root is new, all seven type subdirectories; a root that
     * exists as a plain file is deleted and recreated as a directory. It also reads the capacity
     * and the teaser setting, so a failure here leaves cacheCapacity at 0.
     */
    private void initStorage() {

        IFileConnection fa = null;
        IFileConnection parent = null;

        try {

            String storagePath = SettingsCache.getSharedInstance().getStoragePath();

            fa = (IFileConnection) connectorAdapter.openConnection(getRootPath());
            if (fa.exists()) {
                if (!fa.isDirectory()) {
                    fa.delete();
                    if (!fa.mkdir()) {
                        logger.error("Can't create cache directory");
                    }
                }
            } else {
                String parentPath = null;

                if (storagePath != null) {
                    // cacheDir has one leading slash only, so this substring is empty and
                    // parentPath equals the storage path.
                    parentPath = storagePath + cacheDir.substring(0, cacheDir.lastIndexOf('/'));
                } else {
                    parentPath = cacheDir.substring(0, cacheDir.lastIndexOf('/'));
                }

                parent = (IFileConnection) connectorAdapter.openConnection("file://" + parentPath);

                if (!parent.exists()) {

                    // walk down from the root through the existing directories,
                    // then create the missing ones
                    IFileConnection walker = (IFileConnection) connectorAdapter.openConnection("file:///");

                    int parentPathPos = 0;
                    int posNew = 0;
                    // Each step passes the next '/'-terminated segment of parentPath to
                    // setLocation. For "/a/b" that is "a/", then "b/" as the last segment, after
                    // which the loop stops.
                    while (walker.exists()) {
                        if ((posNew = parentPath.indexOf('/', parentPathPos + 1)) == -1) {

                            if (parentPath.endsWith("/")) {
                                walker.setLocation(parentPath.substring(parentPathPos + 1));
                            } else {
                                walker.setLocation(parentPath.substring(parentPathPos + 1) + "/");
                            }
                            break;
                        }

                        walker.setLocation(parentPath.substring(parentPathPos + 1, posNew + 1));
                        parentPathPos = posNew;

                    }

                    int posNew2;
                    // Calls mkdir at the walker's current location, then keeps stepping through
                    // cacheDir segments until no further '/' is found.
                    while (true) {
                        walker.mkdir();
                        if ((posNew2 = cacheDir.indexOf('/', parentPathPos + 1)) == -1) {
                            break;
                        }
                        walker.setLocation(cacheDir.substring(parentPathPos + 1, posNew2 + 1));
                    }

                }
                if (!fa.mkdir()) {
                    logger.error("Can't create cache directory");
                }

                // Counts k down from 6 to 0, creating each type subdirectory; a failed mkdir is
                // only logged.
                for (int k = 7; --k >= 0;) {
                    IFileConnection fccd = (IFileConnection) connectorAdapter
                            .openConnection(getRootPath() + typeDirs[k] + "/");
                    if (!fccd.mkdir()) {
                        logger.error("Can't create cache subdirectory " + typeDirs[k]);
                    }
                    closeQuietly(fccd);
                }
            }

            // fa is the root connection, so its total size becomes the capacity used in every
            // percentage check.
            cacheCapacity = fa.getTotalSize();
            // Only the value 1 turns teaser mode on and creates the three queues; insertTeaser and
            // removeNextTeaser depend on those queues.
            if (SettingsCache.getSharedInstance().systemSettings.getInt(35, 999) == 1) {
                teaserMode = 1;
                teaserQueues = new Vector[3];
                for (int i = 0; i < 3; i++)
                    teaserQueues[i] = new Vector();
            } else
                teaserMode = 0;
        } catch (Exception e) {
            logger.error("Cannot initialize cache storage.  " + e.getMessage());
            logger.error("Exception was " + e);
        } finally {
            closeQuietly(fa);
            closeQuietly(parent);
        }

    }

    /**
     * Rebuilds the in-memory tables from disk in two passes over the seven subdirectories. The
     * first pass deletes leftover .tmp files, so the second pass sees only finished entries.
     */
    private void loadExistingEntries() {

        IFileConnection fa = null;

        try {
            for (int i = 7; --i >= 0;) {
                fa = (IFileConnection) connectorAdapter.openConnection(getRootPath()
                        + typeDirs[i] + "/");
                String pathPrefix = getRootPath() + typeDirs[i] + "/";
                Enumeration files = fa.listFiltered("*.tmp");
                while (files.hasMoreElements()) {
                    deleteFile(pathPrefix + files.nextElement());
                }
                fa.close();
            }

            for (int i = 7; --i >= 0;) {
                fa = (IFileConnection) connectorAdapter.openConnection(getRootPath()
                        + typeDirs[i] + "/");

                Enumeration directoryEntries = fa.list();

                while (directoryEntries.hasMoreElements()) {
                    String pathname = getRootPath() + typeDirs[i] + "/"
                            + directoryEntries.nextElement();

                    IFileConnection entry = null;
                    try {
                        entry = (IFileConnection) connectorAdapter.openConnection(pathname);
                        // Counts every file found into usedSize, since the field starts at 0 for a
                        // new instance.
                        usedSize += entry.getFileSize();
                        String name = entry.getName();
                        // Drops the last four characters, for example "abc.dat" becomes "abc".
                        String fname = name.substring(0, name.length() - ".dat".length());
                        // The entry is first stored with its connection, then stored again with
                        // null so no open connection is kept once the finally block closes it.
                        entryTables[i].store(fname, entry, accessClock++);
                        typeByKey.put(fname, new Integer(i));
                        entryTables[i].store(fname, null, accessClock);
                    } catch (IOException ioe) {
                    } finally {
                        closeQuietly(entry);
                    }
                }
                fa.close();
            }
        } catch (IOException ioe) {
            logger.error("Cannot initialize cache manager. " + ioe.getMessage());
        } finally {
            closeQuietly(fa);
        }
    }

    private static String toFileUrl(String filePath) {
        if (filePath.startsWith("file://")) {
            return filePath;
        }
        return "file://" + filePath;
    }

    public final boolean isSingleMode() {
        return (teaserMode == 0);
    }

    /**
     * Returns 0 when the name is unknown or touch fails, 1 when the table holds no connection for
     * it, and 2 when it still holds one, as it does while createEntryStream's .tmp file is open. A
     * hit advances the clock twice.
     */
    public final int getStatus(String name) {
        Integer ntype;
        if (((ntype = (Integer) typeByKey.get(name)) != null)
                && (entryTables[ntype.intValue()].touch(name, accessClock++))) {
            IFileConnection fa = entryTables[ntype.intValue()].touchConnection(name, accessClock++);
            if (fa == null) {
                return 1;
            } else {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Registers the type before the file exists and keeps the open .tmp connection in the table,
     * so refreshEntry or clearEntry can find it later by name.
     */
    private OutputStream createEntryStream(String name, int ntype) throws IOException {

        typeByKey.put(name, typeIds[ntype]);

        IFileConnection fa = (IFileConnection) connectorAdapter.openConnection(getRootPath()
                + typeDirs[ntype] + "/" + name + ".tmp");
        if (!fa.exists()) {
            fa.create();
        }
        entryTables[ntype].store(name, fa, accessClock++);

        return new DPOutputStream(fa);

    }

    /**
     * Reserves 1024 bytes over the requested size. Example: size 4096 needs 5120 bytes; with a
     * capacity of 1,000,000, 5120 * 100 / 1,000,000 is 0 in integer division, so it passes any
     * maxUsagePercent above 0.
     */
    public final OutputStream beginWrite(String name, int size, int ntype) throws IOException {

        IFileConnection fa = null;

        int requiredSize = size + 1024;
        try {
            fa = (IFileConnection) connectorAdapter.openConnection(getRootPath());
            if ((requiredSize * 100L / cacheCapacity) >= maxUsagePercent) {
                logger.error("ID " + name + " has a size of " + size);
                throw new IOException("CacheMgr: requested size too large for cache");
            }

            // When free space is short, eviction runs until the device has room; otherwise it runs
            // until usedSize plus the request falls below the percentage limit.
            if (fa.getAvailableSize() < requiredSize) {
                while (requiredSize > fa.getAvailableSize()) {
                    removeNextImage(ntype);
                }
            } else
                while (((size + 1024 + usedSize) * 100L / cacheCapacity) >= maxUsagePercent) {
                    removeNextImage(ntype);
                }

        } catch (IOException ioe) {
            throw ioe;
        } finally {
            fa.close();
        }

        // In teaser mode every streamed entry is filed as type 0, whatever type was requested.
        int newtype = (teaserMode == 1) ? 0 : ntype;

        return createEntryStream(name, newtype);
    }

    /**
     * Writes the whole buffer to a .tmp file, deletes any older .dat of the same name, and then
     * renames the file to .dat, so the old entry is removed just before the new one takes its
     * name.
     */
    public final void storeEntry(String filename, byte[] buf, int size, int type)
            throws IOException {

        IFileConnection fa = null;

        try {
            long requiredSize = size + 1024;
            if ((requiredSize * 100 / cacheCapacity) >= maxUsagePercent) {
                throw new IOException("CacheMgr: requested size too large for cache");
            }
            fa = (IFileConnection) connectorAdapter.openConnection(getRootPath()
                    + typeDirs[type] + "/" + filename + ".tmp");

            // In teaser mode the eviction level comes from teaserPriority when it is positive.
            // Example: an item whose lowest dependent order is 1 gives 7, and removeNextImage then
            // scans only queue 0.
            int needed = type;
            if (fa.getAvailableSize() < requiredSize) {
                while (requiredSize > fa.getAvailableSize()) {
                    if (!isSingleMode()) {
                        int ntype = teaserPriority(filename);
                        if (ntype > 0)
                            needed = ntype;
                    }
                    removeNextImage(needed);
                }
            } else {
                while (((requiredSize + usedSize) * 100L / cacheCapacity) >= maxUsagePercent) {
                    if (!isSingleMode()) {
                        int ntype = teaserPriority(filename);
                        if (ntype > 0)
                            needed = ntype;
                    }

                    removeNextImage(needed);
                }
            }

            typeByKey.put(filename, typeIds[type]);

            HeapCache table = entryTables[type];
            // Stored with the open connection while writing, then stored again with null after the
            // rename, with its path set to the final URL.
            FileInfo entry = table.store(filename, fa, accessClock++);
            if (!fa.exists()) {
                fa.create();
            }
            OutputStream fos = fa.openOutputStream();
            fos.write(buf, 0, size);
            fos.close();
            long oldSize = deleteFile(getRootPath() + typeDirs[type] + "/" + filename + ".dat");
            if (oldSize > 0) {
                usedSize -= oldSize;
            }

            fa.rename(filename + ".dat");
            long fileSize = fa.getFileSize();
            usedSize += fileSize;
            entry = table.store(filename, null, accessClock++);
            entry.path = fa.getUrl();
            fa.close();
        } catch (IOException ioe) {
            throw ioe;
        }
    }

    /**
     * First removes the head of the lowest-numbered table whose head has expired. Otherwise it
     * takes the head of the first non-empty queue among the first needed queues, deletes that
     * item's type 0 file and unlinks it from its template and content contexts. Example: needed 2
     * checks queues 0 and 1 only.
     */
    private void removeNextTeaser(int needed) throws IOException {
        for (int i = 0; i <= 6; i++) {

            HeapCache table = entryTables[i];
            if (table.isEmpty()) {
                continue;
            }
            if (table.isHeadExpired()) {
                FileInfo entry = table.removeMin();
                removeEntry(i, entry.name);
                return;
            }
        }

        for (int i = 0; i < needed; i++) {
            Vector queue = teaserQueues[i];
            if (queue.isEmpty()) {
                continue;
            }
            FeedItem smallest = (FeedItem) queue.elementAt(0);
            queue.removeElementAt(0);

            removeEntry(0, smallest.id);
            if (smallest.template != null)
                removeDependent(smallest.template, smallest.id);
            if (smallest.contentMap != null) {
                Enumeration ec = smallest.contentMap.elements();
                while (ec.hasMoreElements()) {
                    SessionKey ss = (SessionKey) ec.nextElement();
                    if ((ss != null) && (ss.contextId != null))
                        removeDependent(ss.contextId, smallest.id);
                }

            }
            return;
        }

        throw new IOException("CacheMgr.removeNextTeaser: No room for new teaser of type " + needed);
    }

    /**
     * Returns -1 for a name without dependents; otherwise 6 plus the smallest order among its type
     * 0 dependents, starting from 3. With no readable type 0 dependent the result is 9.
     */
    private int teaserPriority(String itemName) {

        Vector deps;
        if ((deps = (Vector) dependents.get(itemName)) == null)
            return -1;

        // Dependents whose data cannot be loaded are skipped, so they do not lower the order.
        int order = 3;
        int size = deps.size();

        for (int i = 0; i < size; i++) {
            String name = (String) deps.elementAt(i);
            Integer itype;
            if (((itype = (Integer) typeByKey.get(name)) != null)
                    && (itype.intValue() == 0)) {
                try {
                    FeedItem item = ChannelStorage.getInstance().loadData(name);
                    if (item.order < order)
                        order = item.order;
                } catch (IOException ioe) {
                }
            }
        }
        return (6 + order);
    }

    /**
     * Removes one entry per call; callers loop until enough room is free. In teaser mode needed is
     * shifted down by 6 to a queue count, matching teaserPriority's 6 plus order.
     */
    public final void removeNextImage(int needed) throws IOException {

        if (teaserMode == 1) {
            removeNextTeaser(needed - 6);
            return;
        }

        FileInfo entry;

        for (int i = 0; i <= 6; i++) {

            HeapCache table = entryTables[i];
            if (table.isEmpty()) {
                continue;
            }
            if (table.isHeadExpired()) {
                entry = table.removeMin();
                removeEntry(i, entry.name);
                return;
            }
        }

        if (teaserMode == 1) {
            throw new IOException("CacheMgr.removeNextImage: No room for new teaser of type "
                    + needed);
        }

        int candidate = needed;
        HeapCache table = null;

        // Scans from type 6 down to needed and picks the highest non-empty table. Example: needed
        // 2 with table 6 empty and table 5 filled evicts from table 5.
        for (int i = 7; --i >= needed;) {
            table = entryTables[i];
            if (!table.isEmpty()) {
                candidate = i;
                break;
            }
        }

        // If no table in the range has entries, table is the one for needed and is empty, so the
        // call fails.
        if (table.isEmpty()) {
            throw new IOException("CacheMgr: No room for new " + typeDirs[needed] + " type");
        }

        while ((entry = table.removeMin()) == null) {
            throw new IOException("CacheMgr: No space left on disk");

        }

        removeEntry(candidate, entry.name);
    }

    /**
     * Deletes the .dat file and forgets the name's type; the caller has already taken the entry
     * out of its table.
     */
    private void removeEntry(int ntype, String name) throws IOException {

        String imgPath = getRootPath() + typeDirs[ntype] + "/" + name + ".dat";

        long fileSize = deleteFile(imgPath);
        if (fileSize > 0) {
            usedSize -= fileSize;
        }

        typeByKey.remove(name);
    }

    /**
     * With a dependent that is listed, it only unlinks that dependent unless it was the last one.
     * Once the entry is to be released, a type 0 item is loaded so its own links to its template
     * and content contexts can be removed before its file goes.
     */
    public final void releaseEntry(String name, String dependent) throws IOException {

        Vector deps = (Vector) dependents.get(name);
        int pos;
        if ((dependent != null) && (deps != null) && ((pos = deps.indexOf(dependent)) >= 0)) {

            deps.removeElementAt(pos);
            if (deps.size() != 0) {
                return;
            }
            dependents.remove(name);
        }

        Integer ntype;
        if ((ntype = (Integer) typeByKey.get(name)) == null) {
            return;
        }

        int type = ntype.intValue();
        InputStream dis = null;
        if (type == 0) {
            try {
                FeedItem item = new FeedItem(name);
                dis = openEntry(name);
                item.load(dis);
                SessionKey ss;
                if (item.template != null)
                    removeDependent(item.template, name);
                if (item.contentMap != null) {
                    Enumeration ec = item.contentMap.elements();
                    while (ec.hasMoreElements()) {
                        ss = (SessionKey) ec.nextElement();
                        if ((ss != null) && (ss.contextId != null)) {
                            removeDependent(ss.contextId, name);
                        }

                    }
                }
            } finally {
                if (dis != null) {
                    dis.close();
                }
            }
        }

        int index;
        // A name still in typeByKey but absent from its table ends the call without deleting
        // anything.
        if ((index = entryTables[type].touchIndex(name, accessClock++)) == -1) {
            return;
        }

        FileInfo entry;
        if ((entry = entryTables[type].removeAt(index)) == null) {
            return;
        }

        long size = deleteFile(entry.path);

        usedSize -= size;
    }

    /**
     * Finishes a streamed entry: it takes the connection the table holds for the name, evicts
     * until the file fits, deletes the old .dat, renames the file to .dat and counts its size.
     * Returns false when the name or its connection is unknown.
     */
    public final boolean refreshEntry(String name, int newType) throws IOException {

        IFileConnection fa = null;

        try {
            Integer otype;
            if ((otype = (Integer) typeByKey.get(name)) == null) {
                return false;
            }

            if ((fa = entryTables[otype.intValue()].touchConnection(name, accessClock++)) == null) {
                return false;
            }

            // The eviction loop runs only for a file no larger than the percentage limit. Example:
            // a capacity of 1,000,000 at 10 percent allows 100,000 bytes.
            if (fa.getFileSize() <= (cacheCapacity * maxUsagePercent / 100L)) {
                int type = (isSingleMode()) ? otype.intValue() : newType;
                while (((fa.getFileSize() + usedSize) * 100L / cacheCapacity) >= maxUsagePercent) {
                    removeNextImage(type);
                }

            }

            long oldSize = deleteFile(getRootPath() + typeDirs[otype.intValue()] + "/" + name
                    + ".dat");
            if (oldSize > 0) {
                usedSize -= oldSize;
            }
            fa.rename(name + ".dat");
            long fileSize = fa.getFileSize();
            usedSize += fileSize;

            FileInfo entry = entryTables[otype.intValue()].store(name, null, accessClock);
            entry.path = fa.getUrl();
        } finally {
            closeQuietly(fa);
        }

        return true;

    }

    /**
     * Discards a pending streamed entry by deleting the file behind the held connection, then
     * stores null so the table no longer keeps that connection. The name stays in typeByKey.
     */
    public final boolean clearEntry(String name) throws IOException {

        IFileConnection fa = null;

        Integer otype;
        if ((otype = (Integer) typeByKey.get(name)) == null) {
            return false;
        }

        if ((fa = entryTables[otype.intValue()].touchConnection(name, accessClock++)) == null) {
            return false;
        }

        try {
            fa.delete();
        } finally {
            closeQuietly(fa);
        }
        entryTables[otype.intValue()].store(name, null, accessClock++);

        return true;
    }

    /**
     * Returns null for an unknown name or any open failure; a successful open updates the entry's
     * access stamp.
     */
    public final InputStream openEntry(String name) {

        try {
            Integer ntype;

            if ((ntype = (Integer) typeByKey.get(name)) == null) {
                return null;
            }

            InputStream fis = openFile(getRootPath() + typeDirs[ntype.intValue()] + "/" + name
                    + ".dat");
            entryTables[ntype.intValue()].refresh(name, accessClock++);
            return fis;
        } catch (IOException ioe) {
        }
        return null;
    }

    /**
     * Lists only the type 0 subdirectory, mapping each name without its last four characters to
     * its full URL. Returns null if the directory cannot be listed.
     */
    public static Hashtable listEntries() {
        Hashtable items = new Hashtable();
        String dirPath = getRootPath() + typeDirs[0] + "/";
        IFileConnection fa = null;
        try {
            fa = (IFileConnection) connectorAdapter.openConnection(dirPath, 1);
            Enumeration entries = fa.list();
            while (entries.hasMoreElements()) {
                String fileName = (String) entries.nextElement();
                items.put(fileName.substring(0, fileName.length() - ".dat".length()), dirPath + fileName);
            }
        } catch (IOException ioe) {
            return null;
        } finally {
            closeQuietly(fa);
        }
        return items;
    }

    /**
     * Duplicate dependents are ignored, so each one needs only one removeDependent call.
     */
    public final void addDependent(String name, String dependent) {

        Vector deps;
        if ((deps = (Vector) dependents.get(name)) == null) {
            deps = new Vector();
            deps.addElement(dependent);
            dependents.put(name, deps);
        } else if (deps.indexOf(dependent) < 0) {
            deps.addElement(dependent);
        }
    }

    /**
     * When the last dependent is removed, the entry gets stamp 0, which no other stamp is below,
     * since accessClock starts at 0 and only counts up.
     */
    public final boolean removeDependent(String name, String dependent) {

        Vector deps;
        int index;
        if (((deps = (Vector) dependents.get(name)) == null)
                || ((index = deps.indexOf(dependent)) == -1)) {
            return false;
        }

        deps.removeElementAt(index);
        Integer otype;
        if ((deps.size() == 0) && ((otype = (Integer) typeByKey.get(name)) != null)) {
            entryTables[otype.intValue()].refresh(name, 0L);
        }

        return true;

    }

    /**
     * Has no effect outside teaser mode. item.order must be 1 to 3 to pick a queue. Second-order
     * items are kept with the earliest expiration first; the others with the latest activation
     * first. Since removeNextTeaser evicts from the queue head, those items leave first.
     */
    public final void insertTeaser(FeedItem item) {

        if (teaserMode != 1)
            return;
        int order = (item.order - 1);
        Vector queue = teaserQueues[order];

        int size = queue.size();
        boolean found = false;
        for (int i = 0; i < size; i++) {
            if (item.order == FeedItem.ORDER_SECOND) {
                if (item.expirationDate < ((FeedItem) queue.elementAt(i)).expirationDate) {
                    queue.insertElementAt(item, i);
                    found = true;
                    break;
                }
            } else {
                if (item.activationDate > ((FeedItem) queue.elementAt(i)).activationDate) {

                    queue.insertElementAt(item, i);
                    found = true;
                    break;
                }
            }

        }
        if (!found)
            queue.addElement(item);
    }
    
    /**
     * Accepts null and swallows close failures, so it can be called from finally blocks without
     * hiding the original exception.
     */
    private static void closeQuietly(IFileConnection fa) {
        if(fa == null) {
            return;
        }
        
        try {
            fa.close();
        } catch(IOException e) {
            // ignore            
        }        
    }
}
