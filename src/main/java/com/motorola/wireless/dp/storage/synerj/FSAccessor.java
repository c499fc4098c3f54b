/*
 * Gives a JSR-75 style file connection that works in one of two modes, picked by setLocation. If
 * the parent directory of the requested URL exists, calls go straight to a FileConnection on that
 * URL. If it does not, the path is registered with FSAdapter, and the data lives in a numbered
 * ".fte" file under the root's "mobile" directory. Most methods branch on isDirectConnection and
 * share fileId, dirId, path and entryKind. create and mkdir may register a new entry and reopen
 * the connection, and close resets state so setLocation can run again. While open, the object also
 * listens for an element-deleted event so it can refresh dirId.
 */
package com.motorola.wireless.dp.storage.synerj;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.wireless.dp.storage.IFileConnection;

import app.ui.BufferedInput;
import app.ui.BufferedOutput;
import app.ui.EventEngine;
import app.ui.EventType;
import app.ui.StreamWrappers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FSAccessor implements Connection, IFileConnection, EventHandler {

    private static final String mobileDirUrl;
    /**
     * The event type this accessor registers for in setLocation and drops in close, so it can
     * refresh dirId in handleEvent.
     */
    private static final EventType elemDeletedEvent;

    /**
     * FSAdapter's id for the virtual entry, and the number in its ".fte" file name. It stays -1
     * until an id is assigned.
     */
    private int fileId = -1;
    /**
     * FSAdapter's directory id for fileId. In virtual mode, exists() counts the entry as present
     * only when this is not -1.
     */
    private int dirId = -1;
    private String path;
    /**
     * The URL actually opened: the caller's location in direct mode, or mobileDirUrl + fileId +
     * ".fte" in virtual mode.
     */
    private String connectionUrl;
    private boolean isDirectConnection;
    /**
     * Set by openConnection and cleared by close. setLocation refuses to run while it is true,
     * except for "..".
     */
    private boolean opened;
    // 0: not created yet, 1: file, 2: directory
    private int entryKind = 0;

    private FileConnection connection;

    static {
        mobileDirUrl = new StringBuffer().append("file://").append(getRootPath()).append("/mobile/").toString();
        elemDeletedEvent = new EventType("VIRTAL_ELEM_DELETED");
    }

    public static String getRootPath() {
        String path;

        // Takes only the first root the registry lists. For a root "e/" this gives "/e/", and the
        // substring below cuts the trailing slash to return "/e".
        path = "/" + FileSystemRegistry.listRoots().nextElement();
        return path.substring(0, path.lastIndexOf('/'));
    }

    /**
     * Opens connectionUrl in the given mode and marks the accessor as opened. connectionUrl must
     * already be set, which setLocation and createNewEntry do before calling this.
     */
    private void openConnection(int mode) throws IOException {
        if (connectionUrl == null) {
            throw new IllegalArgumentException("FSAccessor.open: location in Connector open = null!!");
        }

        connection = (FileConnection) Connector.open(connectionUrl, mode);
        opened = true;
    }

    /**
     * Checks for the directory part of the URL, up to and including the last '/'. Any IOException
     * counts as "does not exist", and the probe connection is always closed.
     */
    private static boolean parentExists(final String path) {
        boolean exists;
        FileConnection fc;
        String parent;

        fc = null;
        exists = false;

        parent = path.substring(0, path.lastIndexOf('/') + 1);

        try {
            fc = (FileConnection) Connector.open(parent, Connector.READ);
            exists = fc.exists();
        } catch (IOException ioex) {
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException ignored) {
            }
        }

        return exists;
    }

    /**
     * @see javax.microedition.io.file.FileConnection#exists()
     */
    public final boolean exists() {
        // In virtual mode, existence is whether FSAdapter resolved a directory id, not whether the
        // backing file exists.
        if (isDirectConnection) {
            return connection.exists();
        } else {
            return (dirId != -1);
        }
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#fileSize()
     */
    public final long getFileSize() throws IOException {
        // Always reads the underlying connection, so in virtual mode this is the size of the
        // backing ".fte" file.
        return connection.fileSize();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#openDataInputStream()
     */
    public DataInputStream openDataInputStream() throws IOException {
        // Unlike the output openers, this does not create a missing file, so the underlying
        // openInputStream call decides what happens in that case.
        BufferedInput in = new BufferedInput(connection.openInputStream());
        return StreamWrappers.wrapInput(in, getName());
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#openDataOutputStream()
     */
    public DataOutputStream openDataOutputStream() throws IOException {
        // Creates the file on first write, so a caller can write to a new location without calling
        // create first.
        if (!connection.exists()) {
            connection.create();
        }
        BufferedOutput out = new BufferedOutput(connection.openOutputStream());
        return StreamWrappers.wrapOutput(out, getName());
    }

    public final String getName() {
        String url, name;
        int index;

        url = getUrl();
        index = url.lastIndexOf('/', url.length() - 2);
        name = url.substring(index + 1, url.length());
        return name;
    }

    public final String getPath() {
        final String url = getUrl();
        String path;

        // path is relative to the filesystem root
        path = url.substring("file://".length(), url.length() - 1);
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    public final String getUrl() {
        final String url;

        if (isDirectConnection) {
            url = connection.getURL();
        } else {
            // A virtual entry reports the path FSAdapter holds for its dirId, so a rename there is
            // reflected here. Before a dirId is known, it falls back to the stored path.
            if (dirId != -1) {
                url = new StringBuffer().append("file://").append(
                        FSAdapter.getInstance().getPath(dirId)).toString();
            } else {
                url = new StringBuffer().append("file://").append(path)
                        .toString();
            }
        }

        return url;
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#create()
     */
    public final void create() throws IOException {
        // entryKind 0 means nothing exists yet. Creating marks this accessor as a file, and any
        // second create or mkdir fails until close resets the kind.
        if (entryKind == 0) {
            entryKind = 1;

            if (isDirectConnection) {
                connection.create();
                return;
            }

            // A virtual entry that already has a fileId is treated as existing, so create fails.
            if (fileId == -1) {
                createNewEntry();
            } else {
                throw new IOException("FSAccessor.create: file " + path
                        + "already exists");
            }
        } else {
            throw new IOException("FSAccessor.create: file " + path
                    + "already exists");
        }
    }

    /**
     * Registers path with FSAdapter and moves the open connection onto the new backing file.
     * connectionUrl has to be rebuilt before the reopen, or the old URL would be opened again.
     */
    private void createNewEntry() throws IOException {
        // Directory entries are registered with a trailing slash, so getName and getPath treat
        // them as directories.
        if (entryKind == 2 && !path.endsWith("/")) {
            path = new StringBuffer().append(path).append('/').toString();
        }
        isDirectConnection = false;

        fileId = FSAdapter.getInstance().createEntry(path);
        dirId = FSAdapter.getInstance().getDirId(fileId);
        connectionUrl = new StringBuffer().append(mobileDirUrl).append(fileId).append(
                ".fte").toString();
        connection.close();

        openConnection(Connector.READ_WRITE);
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#delete()
     */
    public final boolean delete() throws IOException {
        // Deletes the file the connection is open on, which is the ".fte" file in virtual mode,
        // and then removes the FSAdapter element. It returns true unless an exception is thrown.
        connection.delete();
        if (!isDirectConnection) {
            FSAdapter.getInstance().removeElement(dirId);
        }
        return true;
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#rename(java.lang.String)
     */
    public final void rename(String newName) throws IOException {
        // A virtual rename only changes the name FSAdapter records for dirId. The backing ".fte"
        // file keeps its numbered name.
        if (!isDirectConnection) {
            FSAdapter.getInstance().rename(dirId, newName);
        } else {
            connection.rename(newName);
        }
    }

    /**
     * @see javax.microedition.io.file.FileConnection#availableSize()
     */
    public final long getAvailableSize() {
        return connection.availableSize();
    }

    /**
     * @see javax.microedition.io.file.FileConnection#isDirectory()
     */
    public final boolean isDirectory() {
        if (isDirectConnection) {
            return connection.isDirectory();
        } else {
            // Virtual entries take their file or directory kind from FSAdapter, not from the
            // backing file, which is never a directory.
            return FSAdapter.getInstance().isDirectory(dirId);
        }
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openOutputStream()
     */
    public OutputStream openOutputStream() throws IOException {
        if (!connection.exists()) {
            connection.create();
        }
        // Behaves the same as openDataOutputStream but returns the wrapped stream as a plain
        // OutputStream.
        BufferedOutput out = new BufferedOutput(connection.openOutputStream());
        return StreamWrappers.wrapOutput(out, getName());
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.InputConnection#openInputStream()
     */
    public InputStream openInputStream() throws IOException {
        BufferedInput in = new BufferedInput(connection.openInputStream());
        return StreamWrappers.wrapInput(in, getName());
    }

    /**
     * @see javax.microedition.io.file.FileConnection#totalSize()
     */
    public final long getTotalSize() {
        return connection.totalSize();
    }

    /**
     * @throws IOException
     * @see javax.microedition.io.file.FileConnection#setFileConnection()
     * @throws IllegalArgumentException
     */
    public final void setLocation(String location) throws IOException {
        if (location == null) {
            throw new NullPointerException(
                    "FSAccessor.setFileConnection: illegal file name:"
                            + location);
        }
        // ".." works only on an already located directory. It rebuilds the URL from getPath, which
        // is the parent folder, closes, and runs setLocation again. Because close has cleared
        // opened, the nested call passes the opened check.
        if (location.equals("..")) {
            if (connectionUrl != null && isDirectory()) {
                connectionUrl = new StringBuffer().append("file://").append(
                        getPath()).toString();
                close();
                setLocation(connectionUrl);
            } else {
                throw new IllegalArgumentException(
                        "FSAccessor.setFileConnection: File connection don't set to a directory");
            }
            return;
        } else {
            if (opened) {
                throw new IOException(
                        "FSAccessor.setFileConnection: the current FileConnection is opened on a file");
            }
            String rootUrl = new StringBuffer().append("file://").append(
                    getRootPath()).toString();
            if (!location.startsWith(rootUrl)) {
                throw new IllegalArgumentException(
                        "FSAccessor.setFileConnection: illegal file name:"
                                + location);
            }

            if (location.equals(rootUrl)) {
                location = new StringBuffer().append(location).append('/').toString();
            }
            EventEngine.registerHandler(elemDeletedEvent, this);
        }

        // The mode follows from whether the parent directory really exists on the device. If it
        // does not, the location is handled virtually.
        isDirectConnection = parentExists(location);

        if (!isDirectConnection) {
            if (location.startsWith("file://")) {
                location = location.substring("file://".length(), location
                        .length());
            }
            path = location;

            // FSAdapter maps the path to a fileId, and that fileId to a dirId. The backing URL
            // comes from the fileId, so it stays the same however the path is named.
            fileId = FSAdapter.getInstance().getFileId(location);
            dirId = FSAdapter.getInstance().getDirId(fileId);
            connectionUrl = new StringBuffer().append(mobileDirUrl).append(fileId).append(
                    ".fte").toString();
        } else {
            connectionUrl = location;
            path = location.startsWith("file://") ? location.substring(
                    "file://".length(), location.length()) : location;
        }

        openConnection(Connector.READ_WRITE);

        boolean exists = exists();
        // If FSAdapter knows the entry but its backing file is missing, the file is created so
        // that later stream calls have something to open.
        if (exists && !connection.exists()) {
            connection.create();
        }
        // This records what already exists, 2 for a directory and 1 for a file, so that create and
        // mkdir reject an existing entry.
        entryKind = !exists ? 0 : (isDirectory()) ? 2
                      : 1;
    }

    public final Enumeration list() throws IOException {
        // A virtual directory's contents come from FSAdapter by dirId, not from the backing
        // directory.
        if (isDirectConnection) {
            return connection.list();
        } else {
            return FSAdapter.getInstance().list(dirId);
        }
    }

    public final Enumeration listFiltered(String filter) throws IOException {
        if (filter == null) {
            throw new NullPointerException(
                    "FSACcessor.list: list filter is null");
        }
        final Vector filtered = new Vector();
        // The filter is split once on '*', and each listed name is then tested against those
        // pieces. For example, "*.txt" becomes [".txt"], so "a.txt" is kept and "a.doc" is not.
        Vector parts = splitByToken(filter, "*");
        final Enumeration content = list();
        while (content.hasMoreElements()) {
            final String name = (String) content.nextElement();
            if (matchesFilter(name, parts, filter)) {
                filtered.addElement(name);
            }
        }
        return filtered.elements();
    }

    /**
     * @see javax.microedition.io.file.FileConnection#mkdir()
     */
    public final boolean mkdir() throws IOException {
        // This mirrors create but marks the entry as a directory (kind 2). Any entry that already
        // exists fails with IOException.
        if (entryKind == 0) {
            entryKind = 2;

            if (isDirectConnection) {
                connection.mkdir();
                return true;
            }

            // When a virtual fileId is already set, no new entry is registered, and the call still
            // returns true.
            if (fileId == -1) {
                createNewEntry();
            }
            return true;
        } else {
            throw new IOException(
                    "FSAccessor.mkdir already exists "
                            + path);
        }
    }

    public void close() throws IOException {
        // Resetting opened and entryKind lets the same accessor be pointed elsewhere through
        // setLocation. A second close is harmless because the connection is nulled.
        EventEngine.unregisterHandler(elemDeletedEvent, this);
        if (connection != null) {
            connection.close();
            connection = null;
        }
        opened = false;
        entryKind = 0;
    }

    private static Vector splitByToken(String content, String token) {
        Vector parts = new Vector();

        int lastEnd = 0;
        int end = 0;

        int length = content.length();
        int tokLen = token.length();

        // Empty pieces are never added, so leading, trailing or doubled tokens leave no blanks.
        // For example, "a**b*" gives [a, b], and an empty string gives an empty vector.
        while (lastEnd < length) {
            end = content.indexOf(token, lastEnd);

            if (end < 0) {
                // last string
                parts.addElement(content.substring(lastEnd, length));
                // Pushing lastEnd past the end stops the loop after the final piece.
                lastEnd = length + tokLen;
            } else {
                // there is already a token before the string
                if (lastEnd != end) {
                    parts.addElement(content.substring(lastEnd, end));
                }
                lastEnd = end + 1;
            }
        }
        return parts;
    }

    private static boolean matchesFilter(String content, Vector parts, String filter) {
        boolean result = true;

        // Without a leading '*', the name has to begin with the first piece. For example, with
        // "ab*", "abc" passes and "cab" fails.
        if (filter.indexOf("*") != 0 && !content.startsWith((String) parts.elementAt(0))) {
            // without a leading '*' the name must start with the first part
            return false;
        }

        // Without a trailing '*', the name has to end with the last piece.
        if (filter.lastIndexOf("*") != filter.length() - 1 && !content.endsWith((String) parts.elementAt(parts.size() - 1))) {
            return false;
        }

        // Every piece must also appear somewhere in the name. For example, with "*x*y*", "yx"
        // passes because the pieces are looked up one at a time.
        for (int i = 0, length = parts.size(); i < length; i++) {
            if (content.indexOf((String) parts.elementAt(i), 0) < 0) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static void clearVirtualFS() {
        FSAdapter.reset();
    }

    public void handleEvent(Object producer, int event, Object data) {
        if (elemDeletedEvent.equals(producer)) {
            // When an element-deleted event arrives, dirId is read again from FSAdapter for this
            // fileId, so later calls in virtual mode use its current value.
            dirId = FSAdapter.getInstance().getDirId(fileId);
        }
    }

    public static String getMobileDirUrl() {
        return mobileDirUrl;
    }

    /**
     * This is a public entry point to the same splitting used by the name filter, with the same
     * rule of dropping empty pieces.
     */
    public static Vector splitPath(String content, String token) {
        return splitByToken(content, token);
    }

    /**
     * Exposes the event type so that other code can raise the event this accessor listens for.
     */
    public static EventType getElemDeletedEvent() {
        return elemDeletedEvent;
    }

}
