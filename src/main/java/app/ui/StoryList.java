/*
 * Channel view holding feed items, with bounds-checked lookup and always reporting itself active.
 */
package app.ui;

public final class StoryList extends ChannelView {
  public FeedItem[] items;

  public StoryList(ChannelData config) {
    super(config);
  }

  public final FeedItem getItemAt(int index) {
    // Out-of-range indexes return null instead of throwing; items must be assigned first.
    if (index < 0 || index >= this.items.length) {
      return null;
    }
    return this.items[index];
  }

  public final boolean isActive() {
    return true;
  }
}
