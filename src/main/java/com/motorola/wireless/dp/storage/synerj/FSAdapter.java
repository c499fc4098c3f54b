package com.motorola.wireless.dp.storage.synerj;

import app.ui.EventEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The index of the virtual file system behind FSAccessor: each virtual path (directories end
 * with '/') has a file id, whose data is the file &lt;id&gt;.fte in the mobile directory. The dir
 * id of an entry is its place in the index; it changes when an entry before it is removed.
 */
final class FSAdapter {

    private static final String INDEX = "vfs.idx";

    private static FSAdapter instance;

    /**
     * paths and fileIds run in parallel: index i of both is one entry and its dir id, so they must
     * always change together.
     */
    private final Vector paths = new Vector();

    private final Vector fileIds = new Vector();

    /**
     * Saved with the index, so file ids are not given out again until reset deletes the index.
     */
    private int nextId;

    private FSAdapter() {
        DataInputStream in = null;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(FSAccessor.getMobileDirUrl() + INDEX, Connector.READ);
            if (fc.exists()) {
                in = fc.openDataInputStream();
                nextId = in.readInt();
                // Index layout: nextId, an entry count, then each entry's file id and its UTF
                // path.
                for (int n = in.readInt(); --n >= 0;) {
                    fileIds.addElement(new Integer(in.readInt()));
                    paths.addElement(in.readUTF());
                }
            }
        } catch (IOException e) {
            // A broken index leaves an empty file system, although nextId may keep the value
            // already read.
            paths.removeAllElements();
            fileIds.removeAllElements();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    static synchronized FSAdapter getInstance() {
        if (instance == null) {
            instance = new FSAdapter();
        }
        return instance;
    }

    /** Clears the virtual file system: all its files and the index. */
    static synchronized void reset() {
        FSAdapter fs = getInstance();
        // Deletes each entry's data file, then the index; the next getInstance starts from an
        // absent index.
        for (int i = fs.fileIds.size(); --i >= 0;) {
            // Concatenating the Integer gives names such as "5.fte".
            delete(fs.fileIds.elementAt(i) + ".fte");
        }
        delete(INDEX);
        instance = null;
        EventEngine.sendEvent(FSAccessor.getElemDeletedEvent(), 0);
    }

    synchronized int createEntry(String path) throws IOException {
        int id = nextId++;
        fileIds.addElement(new Integer(id));
        paths.addElement(path);
        // The index is saved on every change; when the save fails, the entry still stays in
        // memory.
        save();
        return id;
    }

    synchronized int getDirId(int fileId) {
        // -1 when the file id is not in the index.
        return fileIds.indexOf(new Integer(fileId));
    }

    /** The file id of path, found with or without a closing '/', or -1. */
    synchronized int getFileId(String path) {
        int i = paths.indexOf(path);
        if (i < 0) {
            // Either spelling finds a directory: "a/b" also finds "a/b/".
            i = paths.indexOf(path + "/");
        }
        return i < 0 ? -1 : ((Integer) fileIds.elementAt(i)).intValue();
    }

    synchronized String getPath(int dirId) {
        return (String) paths.elementAt(dirId);
    }

    synchronized boolean isDirectory(int dirId) {
        return getPath(dirId).endsWith("/");
    }

    /** The names of the entries directly in the directory dirId; directories end with '/'. */
    synchronized Enumeration list(int dirId) throws IOException {
        if (dirId < 0) {
            throw new IOException("no such directory");
        }
        String dir = getPath(dirId);
        Vector names = new Vector();
        for (int i = 0; i < paths.size(); i++) {
            String p = (String) paths.elementAt(i);
            // Lists direct children only, with no '/' after the directory prefix except a closing
            // one. For dir "a/", "a/x" and "a/y/" are listed, "a/y/z" is not, and the length check
            // skips "a/" itself.
            int slash = p.indexOf('/', dir.length());
            if (p.length() > dir.length() && p.startsWith(dir) && (slash < 0 || slash == p.length() - 1)) {
                names.addElement(p.substring(dir.length()));
            }
        }
        return names.elements();
    }

    /** Removes the entry dirId; open FSAccessors look up their dir id again. */
    void removeElement(int dirId) throws IOException {
        // The event is sent only after the index is saved and the lock is released.
        synchronized (this) {
            // The dir id of every later entry drops by one.
            paths.removeElementAt(dirId);
            fileIds.removeElementAt(dirId);
            save();
        }
        EventEngine.sendEvent(FSAccessor.getElemDeletedEvent(), 0);
    }

    /** Gives the entry dirId the name newName in the same directory; a directory's entries move with it. */
    synchronized void rename(int dirId, String newName) throws IOException {
        String p = getPath(dirId);
        // The parent directory of p (skipping a closing '/') plus newName; "a/b/" renamed "c"
        // gives "a/c/", and a top-level name gets no prefix.
        String q = p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1) + newName;
        if (p.endsWith("/") && !q.endsWith("/")) {
            q += "/";
        }
        for (int i = paths.size(); --i >= 0;) {
            String entry = (String) paths.elementAt(i);
            // The entry itself and, for a directory, everything under it get the new prefix:
            // "a/b/f" becomes "a/c/f".
            if (i == dirId || p.endsWith("/") && entry.startsWith(p)) {
                paths.setElementAt(q + entry.substring(p.length()), i);
            }
        }
        save();
    }

    private void save() throws IOException {
        FileConnection fc = (FileConnection) Connector.open(FSAccessor.getMobileDirUrl() + INDEX);
        DataOutputStream out = null;
        try {
            // The index file is created on the first save.
            if (!fc.exists()) {
                fc.create();
            }
            out = fc.openDataOutputStream();
            out.writeInt(nextId);
            out.writeInt(paths.size());
            for (int i = 0; i < paths.size(); i++) {
                out.writeInt(((Integer) fileIds.elementAt(i)).intValue());
                out.writeUTF((String) paths.elementAt(i));
            }
        } finally {
            if (out != null) {
                out.close();
            }
            fc.close();
        }
    }

    /**
     * Errors are ignored, so a file that is missing or cannot be deleted is skipped.
     */
    private static void delete(String name) {
        try {
            FileConnection fc = (FileConnection) Connector.open(FSAccessor.getMobileDirUrl() + name);
            if (fc.exists()) {
                fc.delete();
            }
            fc.close();
        } catch (IOException ignored) {
        }
    }
}
