package app.ui;

import static org.junit.Assert.assertEquals;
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

        StoreFixture.restart();

        assertEquals("[news]", String.valueOf(ChannelStorage.listChannelIds()));
        assertEquals("News", ChannelData.getChannel("news").title);
        assertEquals(channel.itemIds, ChannelData.getChannel("news").itemIds);
        assertEquals("First", ChannelStorage.loadData("n1").title);
        assertEquals(1, ChannelStorage.checkExists("logo"));
        assertEquals("image bytes", read(ChannelStorage.openDataStream("logo"), image.length));
    }

    @Test
    public void theLeastRecentlyUsedImageMakesRoomWhenTheCacheIsOverItsShare() throws IOException {
        // each image counts 1 KB more than its bytes: a third one takes the cache to 10 KB
        byte[] image = new byte[3000];
        ChannelStorage.writeData("a", image, image.length, 4);
        ChannelStorage.writeData("b", image, image.length, 4);
        ChannelStorage.openDataStream("a").close();
        ChannelStorage.writeData("c", image, image.length, 4);

        CacheManager cache = CacheManager.getInstance();
        assertEquals(0, cache.getStatus("b"));
        assertEquals(1, cache.getStatus("a"));
        assertEquals(1, cache.getStatus("c"));
        IFileConnection dir = (IFileConnection) new ConnectorAdapterImpl().openConnection(CacheManager.getPathForType("", 4));
        assertEquals("[a.dat, c.dat]", Collections.list(dir.list()).toString());
        try {
            ChannelStorage.writeData("huge", new byte[9000], 9000, 4);
            fail("an image larger than the cache's share was stored");
        } catch (IOException expected) {
        }
    }

    private static String read(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        new DataInputStream(in).readFully(data);
        in.close();
        return new String(data);
    }
}
