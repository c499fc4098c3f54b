/*
 * Wraps a ChannelData record to answer display questions about a channel and its items. Most
 * getters pass record fields straight through. Item access goes by index into the record's itemIds
 * vector, and each FeedItem is loaded from ChannelStorage when it is asked for. The filtering and
 * counting methods (hasMatchingItem, getItems, countMatchingItems, getItemCounts) test items with
 * FeedItem.isDisplayable against this view. They keep no items between calls, so each call loads
 * its items from storage again.
 */
package app.ui;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ChannelView {
    private static final ChannelStorage cache = ChannelStorage.getInstance();
    public ChannelData channel;

    public ChannelView(ChannelData config) {
        this.channel = config;
    }

    public final String getName() {
        return this.channel.name;
    }

    public final String getTitle() {
        return this.channel.title;
    }

    public boolean isActive() {
        return false;
    }

    public final String getDescription() {
        return this.channel.desc;
    }

    public final String getTemplate() {
        return this.channel.template;
    }

    public final String getExcerpt() {
        return this.channel.excerpt;
    }

    public final boolean hasDefaultExcerptAttribute() {
        return this.channel.hasDefaultExcerptAttribute;
    }

    public final boolean showsItemExcerpts() {
        return this.channel.showItemExcerpts;
    }

    public final String getItemDefaultTemplateId() {
        return this.channel.itemDefaultTemplateId;
    }

    public final Triple getLink() {
        return this.channel.link;
    }

    public final Hashtable getContentMap() {
        return this.channel.contentMap;
    }

    public final String getEntryType() {
        return this.channel.entryType;
    }

    /**
     * Loads the item whose id sits at index i of itemIds. It returns null both when storage finds
     * nothing and when loading throws IOException; each case is logged, so callers must check for
     * null. An index outside 0..getItemCount()-1 is not caught and throws from Vector.elementAt.
     */
    public FeedItem getItemAt(int i) {
        String itemId = (String) this.channel.itemIds.elementAt(i);
        FeedItem item = null;
        try {
            item = ChannelStorage.loadData(itemId);
            if (item == null) {
                ChannelData.logger.warn("Channel.getItemAt(): Item was null.  It probably couldn't be found. Returning null.");
            }
        } catch (IOException e) {
            StringBuffer logMsg = new StringBuffer();
            logMsg.append("Channel.getItemAt(): Error retrieving Item ");
            logMsg.append(itemId);
            logMsg.append(" from Channel ");
            logMsg.append(this.channel.name);
            logMsg.append(": ");
            logMsg.append(e);
            ChannelData.logger.warn(logMsg.toString());
        }
        return item;
    }

    /**
     * Builds a FeedItem for the channel itself, so the channel can be tested and shown by the same
     * code as its items. contentMap is assigned by reference, so the channel and the new item
     * share one Hashtable.
     */
    public final FeedItem toItem() {
        FeedItem item = new FeedItem(getName(), true);
        item.contentMap = getContentMap();
        item.title = getTitle();
        item.description = getDescription();
        item.link = getLink();
        item.template = getTemplate();
        item.excerpt = getExcerpt();
        item.entryType = getEntryType();
        item.showExcerpt = this.channel.showExcerpt;
        item.hasExcerptAttribute = this.channel.hasExcerptAttribute;
        return item;
    }

    /**
     * Returns true if the channel's own item is displayable. Otherwise it scans the items from
     * last to first and stops at the first displayable one. A channel with no items whose own item
     * fails returns false.
     */
    public final boolean hasMatchingItem() {
        if (toItem().isDisplayable(this)) {
            return true;
        }
        int size = getItemCount();
        while (true) {
            int i = size - 1;
            if (i >= 0) {
                FeedItem item = getItemAt(i);
                if (item != null && item.isDisplayable(this)) {
                    return true;
                }
                size = i;
            } else {
                return false;
            }
        }
    }

    /**
     * Keeps the itemIds order. Null loads and non-displayable items are dropped, so the result can
     * be shorter than getItemCount().
     */
    public final Vector getItems() {
        int size = getItemCount();
        Vector list = new Vector(size);
        for (int i = 0; i < size; i++) {
            FeedItem item = getItemAt(i);
            if (item != null && item.isDisplayable(this)) {
                list.addElement(item);
            }
        }
        return list;
    }

    public final int countMatchingItems() {
        int count = 0;
        int size = getItemCount();
        while (true) {
            int i = size - 1;
            if (i < 0) {
                return count;
            }
            FeedItem item = getItemAt(i);
            if (item != null && item.isDisplayable(this)) {
                count++;
            }
            size = i;
        }
    }

    // Returns {unvisited, total} for the displayable items.
    public final int[] getItemCounts() {
        // Walks the getItems() result backwards, and p counts every displayable item. For example,
        // three displayable items of which one is visited give {2, 3}; no displayable items give
        // {0, 0}.
        int unvisitedCount = 0;
        Vector items = getItems();
        int p = 0;
        int i = items.size();
        while (true) {
            int i2 = i - 1;
            if (i2 < 0) {
                return new int[]{unvisitedCount, p};
            }
            FeedItem item = (FeedItem) items.elementAt(i2);
            p++;
            if (!item.visited) {
                unvisitedCount++;
            }
            i = i2;
        }
    }

    public final int getItemCount() {
        return this.channel.itemIds.size();
    }

    public final int getPosition() {
        return this.channel.order;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(this.channel.name);
        result.append(", count ");
        result.append(this.channel.itemIds.size());
        return result.toString();
    }
}
