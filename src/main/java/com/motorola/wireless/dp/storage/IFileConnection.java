/*
 * Declares a file-system connection that adds the usual file operations to StreamConnection: typed
 * stream openers, creating and deleting entries, directory creation and listing, size queries,
 * renaming, and repointing through setLocation.
 */
package com.motorola.wireless.dp.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface IFileConnection extends StreamConnection {

    public DataInputStream openDataInputStream() throws IOException;

    public DataOutputStream openDataOutputStream() throws IOException;

    public InputStream openInputStream() throws IOException;

    public OutputStream openOutputStream() throws IOException;
    
    public boolean delete() throws IOException;
    
    public void create() throws IOException;
    
    /**
     * Lists the names of the entries under the current location. Callers must not assume an order,
     * because the contract names none.
     */
    public Enumeration list() throws IOException;
    
    /**
     * Same as list but keeps only the names that match the filter. FSAccessor reads '*' in the
     * filter as a wildcard and throws NullPointerException on a null filter.
     */
    public Enumeration listFiltered(String filter) throws IOException;
    
    public boolean isDirectory();
    
    public boolean mkdir() throws IOException;
    
    public long getFileSize() throws IOException;
    
    public void rename(String newName) throws IOException;
    
    public long getAvailableSize();
    
    public long getTotalSize();
    
    /**
     * Repoints this connection at a new location URL. FSAccessor treats ".." as a move to the
     * parent and needs the connection closed first for any other value.
     */
    public void setLocation(String location) throws IOException;
    
    public String getUrl();
    
    public String getPath();
    
    public String getName();
    
    public boolean exists();

}
