package app.ui;

import com.motorola.wireless.dp.storage.synerj.FSAccessor;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Enumeration;

import phone.FileRoot;

/**
 * The program's store on a phone of 100 KB, the cache taking up to 10 % of it: the folder already
 * mapped (else a temp folder), its virtual file system emptied, the store started as
 * PortalController.init does.
 */
public final class StoreFixture {

    public static void start() throws Exception {
        // 100000 bytes is the 100 KB phone; at 10 % the cache may take up to 10000 bytes.
        FileRoot.map(phone(), 100000);
        EventDispatcher.getInstance();
        SettingsCache.getInstance().userSettings.setValue(5, new Integer(10)); // MaxCacheSizePct
        ChannelStorage.getInstance(); // what another test left running is released first
        release();
        // Emptied between the release and the new start, so the store starts with no files.
        FSAccessor.clearVirtualFS();
        ChannelStorage.getInstance();
        CacheManager.getInstance();
    }

    /** The phone's folder (the one already mapped, else a temp one), the platform's adapters registered. */
    public static File phone() throws Exception {
        File dir = FileRoot.folder();
        if (dir == null) {
            // createTempFile then delete leaves a unique path with nothing at it.
            dir = File.createTempFile("store", "");
            dir.delete();
        }
        AdapterRegistry adapters = new AdapterRegistry();
        for (Enumeration e = adapters.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            FactoryMgr.addMapping(key, (String) adapters.get(key));
        }
        return dir;
    }

    /** Releases the store as PortalController.release does; the phone gets its full size back. */
    public static void stop() {
        release();
        // Mapping without a size gives the phone its full size back.
        FileRoot.map(FileRoot.folder());
    }

    private static void release() {
        CacheManager.reset();
        ChannelStorage.reset();
    }

    /** A new start of the program on the same folder: in a new JVM no index is in memory yet. */
    public static void restart() throws Exception {
        release();
        // Clearing FSAdapter's static instance by reflection drops the in-memory index. The next
        // getInstance then reads it from the folder, as a new JVM would.
        Field index = Class.forName("com.motorola.wireless.dp.storage.synerj.FSAdapter").getDeclaredField("instance");
        index.setAccessible(true);
        index.set(null, null);
        ChannelStorage.getInstance();
        CacheManager.getInstance();
    }
}
