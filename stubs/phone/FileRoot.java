// Stand-in support of the platform: maps the phone's file system to a local folder
package phone;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;

import org.microemu.cldc.file.FileSystem;
import org.microemu.cldc.file.FileSystemRegistryDelegate;
import org.microemu.cldc.file.FileSystemRegistryImpl;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * file:/// is the folder given to map(); its root a/ holds the phone's mobile/ folder. Keep no
 * other sub-folder there: the program takes the first root. FileSystemRegistry keeps the first
 * registry it sees, so this class stays registered and each map() re-points it.
 */
public final class FileRoot extends ConnectorAdapter implements FileSystemRegistryDelegate {

    private static final FileRoot ROOT = new FileRoot();
    private static ConnectorDelegate files;
    private static FileSystemRegistryDelegate roots;
    private static File dir;
    private static long size;

    private FileRoot() {
    }

    public static void map(File dir) {
        map(dir, 0);
    }

    /** The folder mapped last, or null. */
    public static File folder() {
        return dir;
    }

    /** As map(dir), on a phone of size bytes (if above 0): totalSize() is size, availableSize() what is left. */
    public static synchronized void map(File dir, long size) {
        new File(dir, "a/mobile").mkdirs();
        String path = dir.getAbsolutePath() + File.separator;
        Map config = new HashMap();
        config.put("fsRoot", path);
        new FileSystem().registerImplementation(config);
        files = ImplFactory.getCGFImplementation("file:///");
        roots = new FileSystemRegistryImpl(path, null);
        ImplFactory.registerGCF("file", ROOT);
        ImplFactory.register(FileSystemRegistryDelegate.class, ROOT);
        FileRoot.dir = dir;
        FileRoot.size = size;
    }

    /**
     * JSR-75: totalSize() and availableSize() are the file system's (MicroEmulator asks the file:
     * 0 while it is missing); fileSize() of a missing file is -1 (MicroEmulator gives 0).
     */
    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        final FileConnection c = (FileConnection) files.open(name, mode, timeouts);
        return (Connection) Proxy.newProxyInstance(FileRoot.class.getClassLoader(),
                new Class[] { FileConnection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        String n = m.getName();
                        if (n.equals("fileSize") && !c.exists()) {
                            return new Long(-1);
                        }
                        // With a size above 0, the capacity is that fixed number and the free
                        // space is that number minus the bytes of every file under the folder. A
                        // JSR-75 device reports its file system's real total and free space.
                        if (n.equals("totalSize")) {
                            return new Long(size > 0 ? size : dir.getTotalSpace());
                        }
                        if (n.equals("availableSize")) {
                            return new Long(size > 0 ? size - used(dir) : dir.getUsableSpace());
                        }
                        try {
                            return m.invoke(c, args);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                });
    }

    private static long used(File f) {
        if (!f.isDirectory()) {
            return f.length();
        }
        File[] list = f.listFiles();
        long n = 0;
        for (int i = 0; i < list.length; i++) {
            n += used(list[i]);
        }
        return n;
    }

    public Enumeration listRoots() {
        return roots.listRoots();
    }

    public boolean addFileSystemListener(FileSystemListener l) {
        return roots.addFileSystemListener(l);
    }

    public boolean removeFileSystemListener(FileSystemListener l) {
        return roots.removeFileSystemListener(l);
    }
}
