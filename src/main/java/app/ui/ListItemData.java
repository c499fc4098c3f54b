package app.ui;

import com.motorola.synerj.ui.widget.ListItem;

/**
 * A row of the channel and story lists (ItemListView): a channel or one of its stories.
 */
public abstract class ListItemData extends ListItem {
    public ChannelView channel;
    public FeedItem item;
    public String title;

    /** orders the rows by title */
    public abstract int compareTo(Object other);
}
