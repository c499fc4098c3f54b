/*
 * Exercises ChannelStorage and the CacheManager behind it, on a store that StoreFixture starts
 * before each test and stops after it. Channels, items and images are written, and then read back,
 * evicted, deleted or pruned. Assertions use CacheManager.getStatus, where 1 means a key is stored
 * and 0 means it is gone, and ChannelStorage.checkExists, which uses the same 1 and 0. Two tests
 * change shared state, the system setting 35 or the FileRoot mapping, and then call
 * CacheManager.reset so the cache is built again after the change.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.motorola.wireless.dp.core.io.synerj.ConnectorAdapterImpl;
import com.motorola.wireless.dp.storage.IFileConnection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import phone.FileRoot;

public class ChannelStorageTest {

    @Before
    public void start() throws Exception {
        StoreFixture.start();
    }

    @After
    public void stop() {
        StoreFixture.stop();
    }

    @Test
    public void aSavedChannelWithItsItemAndAnImageIsFoundAfterARestart() throws Exception {
        // The channel lists item id n1, and the item is saved on its own under channel "news". The
        // image goes in through writeData as type 4 under the key "logo", so all three kinds of
        // data are on disk before the restart.
        ChannelData channel = new ChannelData("news");
        channel.title = "News";
        channel.itemIds = new Vector();
        channel.itemIds.addElement("n1");
        ChannelStorage.getInstance().saveChannel(channel);
        FeedItem item = new FeedItem("n1");
        item.title = "First";
        ChannelStorage.getInstance().saveData("news", item);
        byte[] image = "image bytes".getBytes();
        ChannelStorage.writeData("logo", image, image.length, 4);

        // Every assertion below runs after StoreFixture.restart, so each value must be read back
        // from storage.
        StoreFixture.restart();

        assertEquals("[news]", String.valueOf(ChannelStorage.listChannelIds()));
        assertEquals("News", ChannelData.getChannel("news").title);
        assertEquals(channel.itemIds, ChannelData.getChannel("news").itemIds);
        assertEquals("First", ChannelStorage.loadData("n1").title);
        assertEquals(1, ChannelStorage.checkExists("logo"));
        // The image bytes must come back unchanged, with the same length that writeData was given.
        assertEquals("image bytes", read(ChannelStorage.openDataStream("logo"), image.length));
    }

    @Test
    public void theLeastRecentlyUsedImageMakesRoomWhenTheCacheIsOverItsShare() throws IOException {
        // each image counts 1 KB more than its bytes: a third one takes the cache to 10 KB
        byte[] image = new byte[3000];
        ChannelStorage.writeData("a", image, image.length, 4);
        ChannelStorage.writeData("b", image, image.length, 4);
        // Opening and closing "a" counts as a use, which leaves "b" as the least recently used
        // image when "c" needs room. The assertions therefore expect "b" to be evicted while "a"
        // and "c" stay.
        ChannelStorage.openDataStream("a").close();
        ChannelStorage.writeData("c", image, image.length, 4);

        CacheManager cache = CacheManager.getInstance();
        assertEquals(0, cache.getStatus("b"));
        assertEquals(1, cache.getStatus("a"));
        assertEquals(1, cache.getStatus("c"));
        // Listing the type-4 cache directory shows that eviction also deleted b.dat from the file
        // system, not only from the index.
        IFileConnection dir = (IFileConnection) new ConnectorAdapterImpl().openConnection(CacheManager.getPathForType("", 4));
        assertEquals("[a.dat, c.dat]", Collections.list(dir.list()).toString());
        try {
            // A 9000-byte image is more than the cache's share on its own, so evicting everything
            // still would not make room, and writeData must throw IOException.
            ChannelStorage.writeData("huge", new byte[9000], 9000, 4);
            fail("an image larger than the cache's share was stored");
        } catch (IOException expected) {
        }
    }

    @Test
    public void anImageOfATeaserMakesRoomWhenTheCacheIsFull() throws IOException {
        Channel system = SettingsCache.getSharedInstance().systemSettings;
        // The old value is kept so the finally block can put it back and leave later tests
        // unaffected.
        Object perChannel = system.getValue(35);
        system.setValue(35, new Integer(1)); // MaxNumOfItemsPerChannel 1: the cache keeps teasers
        try {
            // The reset comes after the setting change, so the CacheManager built by getInstance
            // starts after the setting is 1.
            CacheManager.reset();
            CacheManager cache = CacheManager.getInstance();
            byte[] image = new byte[3000];
            cache.storeEntry("old", image, image.length, 6);
            // After the add and remove, "old" has no dependent left. "img" gets its dependent t1
            // before it is stored, so it counts as a teaser's image. Storing "img" fills the
            // cache, "old" is the one removed, and "img" stays.
            cache.addDependent("old", "t0");
            cache.removeDependent("old", "t0"); // its teaser is gone
            cache.storeEntry("a", image, image.length, 6);
            cache.addDependent("img", "t1");
            cache.storeEntry("img", image, image.length, 6);
            assertEquals(0, cache.getStatus("old"));
            assertEquals(1, cache.getStatus("img"));
        } finally {
            system.setValue(35, perChannel);
        }
    }

    @Test
    public void aWriteMakesRoomWhenTheCacheWouldPassItsShareAboveTwentyOneMegabytes() throws Exception {
        FileRoot.map(FileRoot.folder(), 220000000); // a cache of up to 22 MB
        CacheManager.reset();
        // 15 MB is already stored, and beginWrite then asks for 8 MB more, 23 MB in all. That is
        // above 21 MB, so "a" has to be evicted, even though the write of "b" is closed without
        // any data.
        ChannelStorage.writeData("a", new byte[15000000], 15000000, 4);
        CacheManager.getInstance().beginWrite("b", 8000000, 0).close();
        assertEquals(0, CacheManager.getInstance().getStatus("a"));
    }

    @Test
    public void aChannelListingAnItemThatWasNeverStoredIsDeleted() throws IOException {
        ChannelData channel = new ChannelData("news");
        channel.itemIds = new Vector();
        channel.itemIds.addElement("n1");
        channel.itemIds.addElement("n2");
        ChannelStorage.getInstance().saveChannel(channel);
        // Only n1 is saved, and n2 never is. deleteChannel must still finish, remove n1 and leave
        // listChannelIds returning null.
        ChannelStorage.getInstance().saveData("news", new FeedItem("n1"));

        ChannelStorage.getInstance().deleteChannel("news");
        assertNull(ChannelStorage.listChannelIds());
        assertEquals(0, CacheManager.getInstance().getStatus("n1"));
    }

    @Test
    public void aKeyThatIsNotBeingWrittenHasNothingToDelete() throws IOException {
        assertEquals(0, ChannelStorage.checkExists("logo"));
        // deleteData returns false for a key that has no data.
        assertFalse(ChannelStorage.deleteData("logo"));
    }

    @Test
    public void anImageStoredAfterItWasMissingIsFound() throws IOException {
        assertEquals(0, ChannelStorage.checkExists("logo"));
        byte[] image = "image bytes".getBytes();
        // The entry goes in through CacheManager rather than ChannelStorage. The 0 returned by the
        // check before it must not stop this later check from finding the entry.
        CacheManager.getInstance().storeEntry("logo", image, image.length, 6); // as an item's image is stored
        assertEquals(1, ChannelStorage.checkExists("logo"));
    }

    @Test
    public void pruningKeepsTheItemsOfAChannelWhoseMetadataCannotBeRead() throws IOException {
        ChannelData channel = new ChannelData("news");
        channel.itemIds = new Vector();
        channel.itemIds.addElement("n1");
        ChannelStorage.getInstance().saveChannel(channel);
        ChannelStorage.getInstance().saveData("news", new FeedItem("n1"));
        String metadata = "file://" + SettingsCache.getSharedInstance().getStoragePath() + "/channels/news/metadata.dat";
        ((IFileConnection) new ConnectorAdapterImpl().openConnection(metadata)).delete();

        ChannelStorage.getInstance().pruneChannels();
        assertEquals(1, CacheManager.getInstance().getStatus("n1"));
    }

    /**
     * readFully reads exactly length bytes or throws, and the bytes are decoded with the default
     * charset, the same one getBytes used when the image was written.
     */
    private static String read(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        new DataInputStream(in).readFully(data);
        in.close();
        return new String(data);
    }
}
