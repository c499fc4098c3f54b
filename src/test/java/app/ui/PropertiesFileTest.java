/*
 * Round-trips a FeedItem and a ChannelData through their properties-file save and load methods on
 * in-memory streams. It then checks that the key types kept in their tables compare equal by
 * content. One output buffer is reused, with reset between writes. The second channel read goes
 * into an object that already holds items from the first read.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** Items and channels are stored as properties files. */
public class PropertiesFileTest {

    @Test
    public void itemAndChannelSurviveSaveAndLoad() throws Exception {
        FeedItem item = new FeedItem("n-1");
        // The '=' here, and the newline, backslashes and trailing space below, are characters the
        // property format must escape or keep for the text to come back unchanged.
        item.title = "Title = with equals";
        item.description = "two\nlines \\ and back\\slash ";
        item.pubDate = new Date(5000);
        item.setExpirationDate(123456789L);
        item.order = 2;
        item.author = new TripleKey();
        item.author.name = "Ann";
        SessionKey image = new SessionKey();
        image.contextId = "img2";
        image.href = "http://127.0.0.1/i2.png?a=b";
        image.type = "image/png";
        item.contentMap = new Hashtable();
        item.contentMap.put("image", image);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        item.save(out);

        FeedItem loaded = new FeedItem("n-1");
        loaded.load(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(item.title, loaded.title);
        assertEquals(item.description, loaded.description);
        assertEquals(5000, loaded.pubDate.getTime());
        assertEquals(123456789L, loaded.expirationDate);
        // activationDate was never set, and after load it reads Long.MIN_VALUE.
        assertEquals(Long.MIN_VALUE, loaded.activationDate);
        assertEquals(2, loaded.order);
        assertEquals("Ann", loaded.author.name);
        assertNull(loaded.author.email);
        assertEquals(image, loaded.contentMap.get("image"));

        ChannelData channel = new ChannelData("news");
        channel.title = "News";
        channel.showExcerpt = false;
        // Both a false flag and a plain number must come back as written, since the read object
        // starts out fresh.
        channel.order = 3;
        channel.itemIds = new Vector();
        channel.itemIds.addElement("n-1");
        channel.itemIds.addElement("n-2");
        out.reset();
        channel.writeProperties(out);
        ChannelData read = new ChannelData("news");
        read.readProperties(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("News", read.title);
        assertNull(read.desc);
        assertFalse(read.showExcerpt);
        assertEquals(3, read.order);
        assertEquals(channel.itemIds, read.itemIds);

        // read still holds n-1 and n-2 from the first read, so a count of 0 after reading a file
        // without items shows that readProperties replaces the old list.
        channel.itemIds = null;
        out.reset();
        channel.writeProperties(out);
        read.readProperties(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(0, read.itemCount());
    }

    @Test
    public void equalAuthorsFindEachOtherInATable() {
        // A fresh key with the same name must find the stored one, so equals and hashCode have to
        // agree on content, not on the instance.
        Hashtable table = new Hashtable();
        table.put(author("Ann"), "n-1");
        assertEquals("n-1", table.get(author("Ann")));
    }

    @Test
    public void equalContentKeysFindEachOtherInATable() {
        Hashtable table = new Hashtable();
        table.put(image("img2"), "n-1");
        assertEquals("n-1", table.get(image("img2")));
    }

    @Test
    public void aChannelReadWithoutAnItemListHasNoItems() throws Exception {
        ChannelData channel = new ChannelData("welcome");
        channel.readProperties(new ByteArrayInputStream("title=Welcome\n".getBytes("UTF-8")));
        // Without an itemIds entry, getItems gives null rather than an empty list.
        assertNull(channel.getItems());
    }

    private static TripleKey author(String name) {
        TripleKey key = new TripleKey();
        key.name = name;
        return key;
    }

    private static SessionKey image(String path) {
        SessionKey key = new SessionKey();
        key.contextId = path;
        key.type = "image/png";
        return key;
    }
}
