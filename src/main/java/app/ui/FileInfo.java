package app.ui;

import com.motorola.wireless.dp.storage.IFileConnection;

/**
 * Simple information holder that retains browsing information about an entry.
 */
public final class FileInfo {

    /**
     * The path to the underlying data file.
     */
    public String path;

    /**
     * The access clock at its last use in a HeapCache; 0 once it is stale.
     */
    public long lastAccess;

    /**
     * The simple name of this file.
     */
    public String name;

    /**
     * Its place in the HeapCache.
     */
    public int heapIndex;

    /**
     * If opened, a reference to the instance of {@link IFileConnection} that is currently open to
     * the underlying file.
     */
    public IFileConnection connection;
}
