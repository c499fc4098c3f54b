/*
 * Builds a list of StoryList objects from bundled resources. default.properties names the channels
 * under defaultChannels, and each name's metadata and items are read through MenuSettings'
 * resource loader. The lazy singleton builds the list once, and getChannels or deliver hand it
 * out. clearInstance drops it, so the next access reads the resources again. A channel or item
 * that fails to load is skipped and does not fail the whole list.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads the default channels listed in default.properties.
 */
public final class DefaultChannels {

    private Vector channels;

    private static DefaultChannels instance;

    private static DefaultChannels getInstance() {
        if (instance == null) {
            instance = new DefaultChannels();
        }
        return instance;
    }

    private static void deliverChannels(MenuSettings.ChannelListReceiver listener) {
        listener.receive(getInstance().channels);
    }

    private static void reset() {
        instance = null;
    }

    /**
     * A missing properties resource leaves the list empty without logging. An empty
     * defaultChannels value is turned into an IOException so that it is logged, again leaving the
     * list empty.
     */
    private DefaultChannels() {
        String resource = "default.properties";
        channels = new Vector();
        ResourceLoader resourceLoader = MenuSettings.getResourceLoader();
        InputStream input = resourceLoader.openResource(resource);
        PropertiesFile properties = new PropertiesFile();
        try {
            if (input != null) {
                properties.load(input, null);
                Vector v = properties.getVector("defaultChannels", EmptyVectors.EMPTY);
                if (v.size() <= 0) {
                    throw new IOException("no default channels listed");
                }
                addChannels(v);
            }
        } catch (IOException e) {
            MenuSettings.getLogger().error("error reading default props file " + resource + ": " + e.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Adds channels in listed order. A channel whose metadata is null or throws is left out, and
     * the next one is tried.
     */
    private void addChannels(Vector channelNames) {
        int len = channelNames.size();
        for (int i = 0; i < len; i++) {
            String name = (String)channelNames.elementAt(i);
            try {
                ChannelData metadata = loadChannelMetadata(name);
                if (metadata == null) {
                    throw new IOException("ChannelData null from StorageManager");
                }

                StoryList story = new StoryList(metadata);
                loadChannelData(story);
                channels.addElement(story);
            } catch (IOException e) {
            }
        }
    }

    /**
     * The items array has one slot per item id, and an item that throws leaves its slot null. Ids
     * [a, b, c] with b failing give [itemA, null, itemC].
     */
    private static void loadChannelData(StoryList story) {
        String id = story.channel.name;
        Vector childIds = story.channel.itemIds;
        int len = childIds.size();
        FeedItem[] items = new FeedItem[len];
        for (int i = 0; i < len; i++) {            
            try {
                String childId = (String)childIds.elementAt(i);
                FeedItem item = loadItem(id, childId);
                items[i] = item;
            } catch (IOException e) {
            }
        }
        story.items = items;
    }

    /**
     * Scans back to front, treating each element as a ChannelView and comparing its getName with
     * the id.
     */
    private boolean hasChannel(String id) {
        for (int i = channels.size(); --i >= 0;) {
            ChannelView view = (ChannelView)channels.elementAt(i);
            if (view.getName().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static ChannelData loadChannelMetadata(String name) throws IOException {
        ResourceLoader resourceLoader = MenuSettings.getResourceLoader();
        InputStream input = resourceLoader.openResource(ChannelData.channelFileName(name));
        return ChannelData.read(name, input);
    }

    /**
     * Items read from bundled resources are flagged as cached.
     */
    private static FeedItem loadItem(String channelName, String itemId) throws IOException {
        ResourceLoader resourceLoader = MenuSettings.getResourceLoader();
        InputStream input = resourceLoader.openResource(ChannelData.itemFileName(channelName, itemId));
        FeedItem item = FeedItem.fromStream(itemId, input);
        item.cached = true;
        return item;
    }

    public static DefaultChannels getChannelInstance() {
        return getInstance();
    }

    public static boolean containsChannel(DefaultChannels channels, String channelName) {
        return channels.hasChannel(channelName);
    }

    public static void clearInstance() {
        reset();
    }

    public static Vector getChannels(DefaultChannels dc) {
        return dc.channels;
    }

    public static void deliver(MenuSettings.ChannelListReceiver listener) {
        deliverChannels(listener);
    }

}
