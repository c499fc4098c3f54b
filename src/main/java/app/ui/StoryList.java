package app.ui;

public final class StoryList extends ChannelView {
  public ChannelItem[] items;

  public StoryList(ChannelConfig config) {
    super(config);
  }

  public final ChannelItem getItemAt(int index) {
    if (index < 0 || index >= this.items.length) {
      return null;
    }
    return this.items[index];
  }

  public final boolean isActive() {
    return true;
  }
}
