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
     * The length of the file's data set, in bytes.
     */
    public long length;

    /**
     * The simple name of this file.
     */
    public String name;

    /**
     * A type indicator that identifies what kind of objects are housed within this file.
     */
    public int kind;

    /**
     * If opened, a reference to the instance of {@link IFileConnection} that is currently open to
     * the underlying file.
     */
    public IFileConnection connection;
}
