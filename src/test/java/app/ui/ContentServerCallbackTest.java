/*
 * Checks how items arriving for a channel are merged into the items already stored for it, by
 * looking only at the resulting order of item ids. store() starts the store fixture once for the
 * class and registers a server entry named "cs", which each merge hands to ContentServerCallback
 * through its RequestSession. merge() first writes the stored items and the channel record, then
 * passes the new items to handleChannel, and finally reads the channel's id list back from
 * storage. release() stops the fixture after all tests.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A stateless content server (DP.System.StatelessContentServer): a channel's new items are merged into the stored ones by their order. */
public class ContentServerCallbackTest {

    @BeforeClass
    public static void store() throws Exception {
        StoreFixture.start();
        SettingsCache.getSharedInstance().systemSettings.setValue(38, Boolean.TRUE); // read when the class loads
        Channel server = new Channel("cs", 2);
        server.setValue(0, "http://127.0.0.1/");
        SettingsCache.getSharedInstance().addEntry(server);
    }

    @AfterClass
    public static void release() {
        StoreFixture.stop();
    }

    /** Stores the channel with items "<id>:<order>" given, then merges the new ones; gives the channel's item ids. */
    private static String merge(String channel, String[] stored, String[] incoming) throws Exception {
        ChannelData saved = new ChannelData(channel);
        saved.itemIds = new Vector();
        // Each stored item is saved on its own and its id appended in the given order, so the
        // channel record lists the stored ids in that order before the merge.
        for (int i = 0; i < stored.length; i++) {
            FeedItem item = item(stored[i]);
            saved.itemIds.addElement(item.id);
            ChannelStorage.getInstance().saveData(channel, item);
        }
        ChannelStorage.getInstance().saveChannel(saved);
        Vector items = new Vector();
        for (int i = 0; i < incoming.length; i++) {
            items.addElement(item(incoming[i]));
        }
        // The callback gets a new ChannelData carrying only the name; the expected results still
        // contain the stored ids, so those come from storage and not from this argument.
        new ContentServerCallback(new RequestSession("cs"), null).handleChannel(new ChannelData(channel), null, false, items);
        // String.valueOf on the Vector gives the "[b1, b2, b3]" form the assertions compare
        // against.
        return String.valueOf(ChannelStorage.loadChannelInfo(channel).itemIds);
    }

    /**
     * The text is split at its first colon; a string without one makes indexOf return -1, and
     * substring(0, -1) then throws.
     */
    private static FeedItem item(String idAndOrder) {
        int colon = idAndOrder.indexOf(':');
        FeedItem item = new FeedItem(idAndOrder.substring(0, colon));
        item.title = item.id;
        item.order = Integer.parseInt(idAndOrder.substring(colon + 1));
        return item;
    }

    @Test
    public void allNewItemsAfterTheStoredOnesAreKept() throws Exception {
        // The stored orders are 1 and 2 and the new ones 3 and 4, so every new item follows the
        // stored ones and is appended after them.
        assertEquals("[a1, a2, a3, a4]", merge("a", new String[] {"a1:1", "a2:2"}, new String[] {"a3:3", "a4:4"}));
    }

    @Test
    public void anItemInsertedBeforeTheLastStoredOneLeavesItMatched() throws Exception {
        // b2 (order 2) lands between b1 and b3, and b3 arrives again with its stored id and order
        // but appears only once in the result.
        assertEquals("[b1, b2, b3]", merge("b", new String[] {"b1:1", "b3:3"}, new String[] {"b2:2", "b3:3"}));
    }
}
