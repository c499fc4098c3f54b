/*
 * Lists every item of the channel view and opens the one the user picks. createItems builds one
 * list entry per feed item, and onSelect either asks the plugin to show the item or pushes an
 * "unavailable" message dialog. onEvent records the item carried by an incoming event, so that
 * showNotify can move the cursor back to it when the view reappears.
 */
package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;
import com.motorola.wireless.dp.core.NewsContainer;

import java.util.Vector;

public final class AllStoriesView extends ItemListView {
  public AllStoriesView(NewsContainer container, ChannelView channel, DIPlugin plugin) {
    super(container, channel, plugin);
  }

  /**
   * Only the title is set here, from the channel view; the list entries come from createItems.
   */
  public final void prepareItems() {
    setTitle(this.channelView.getTitle(), 2);
  }

  public final ListItemData[] createItems() {
    ListItemData[] data = null;

    Vector items = this.channelView.getItems();
    int itemCount = items.size();

    // An empty channel gives a zero-length array, never null.
    data = new ListItemData[itemCount];
    for (int i = 0; i < itemCount; i++) {
      data[i] = createItem(this.channelView, (FeedItem)items.elementAt(i), false);
    }

    return data;
  }

  public final void onSelect() {
    FeedItem item = this.selectedItem.item;
    // Both checks must pass; if either fails, control falls through to the message dialog below.
    if (getSession().canOpen(this.container, this.channelView, item) && item.isDisplayable(this.channelView)) {
      ItemHolder itemHolder = new ItemHolder(this.container, this.channelView, item);
      boolean launched = this.plugin.showItem(itemHolder, false);
      // If the plugin does not launch the item, the list is rebuilt from the channel and redrawn
      // in place.
      if (!launched) {
        refreshItems();
        repaint();
      }
      return;
    }

    ContentFormatter cf = new ContentFormatter(getClientWidth(), com.motorola.synerj.ui.Fonts.get(4), 3);
    cf.addItem(StringTables.getString(StringTables.storyUnavailable));
    cf.format(2);
    MessageDialog md = new MessageDialog(cf.getContent(null), 2);
    md.setTitle(StringTables.getString(StringTables.noStories), 2);

    PrimaryDisplay display = getOwnerDisplay();
    // Settings are reloaded before the dialog is pushed. An OutOfMemoryError here goes to
    // RenderEngine.failOutOfMemory and is not propagated.
    try {
      RenderEngine.reloadSettings();
      display.pushView(md);
    } catch (OutOfMemoryError oome) {
      RenderEngine.failOutOfMemory();
    }
  }

  public final void onEvent(Event event) {
    // Only events of this one type carry an ItemHolder; all others are dropped before the cast.
    if (event.type != 65542) {
      return;
    }

    ItemHolder ih = (ItemHolder)event.data;
    this.selectedItem = findItem(ih.item);
  }

  public final void showNotify(boolean reversed) {
    super.showNotify(reversed);

    ListItemData selectedItem = this.selectedItem;
    if (selectedItem != null) {
      // The recorded item may have left the list since it was stored. A negative index skips
      // restoring the cursor and sending the command.
      int index = indexOfItem(selectedItem.item);
      if (index >= 0) {
        setCurrentItem(index);
        repaint();
        // After the cursor is restored, command -2 is also sent to the command listener.
        getCommandListenerBase().onCommand(-2);
      }
    }
  }

  public final String toString() {
    return "AllStoriesView";
  }
}
