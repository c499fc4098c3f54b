/*
 * Draws one feed item through a skin laid out by ExcerptLayout and drives a FocusEffect over it.
 * Each show or update call runs prepareItem, which lays the item out for the current state and
 * recycles the previous skin. The caller then sets the focus effect's skin, highlight flag and
 * start frame. paint draws selectedSkin while useSelectedSkin is set, otherwise standardSkin, and
 * draws nothing if the chosen skin is null.
 */
package app.ui;

import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Widget;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

public final class ItemWidget implements Widget {
  private final int height;
  private final int width;
  /**
   * Index into STATE_NAMES: 0 is standard, 1 highlighted, 2 selected.
   */
  public int state = 0;
  private boolean useSelectedSkin;
	private boolean isActive;

  private static final String[] STATE_NAMES = { "standard", "highlighted", "selected" };

  private RenderWidget standardSkin;
  private RenderWidget selectedSkin;

	private DIPlugin plugin;
  private ExcerptLayout painter;
  private FocusEffect focusEffect;

  /**
   * The state used for the last layout; prepareItem uses it to name the pool entry when the old
   * skin is recycled.
   */
  private int stateIndex;

  public ItemWidget(int width, int height, DIPlugin plugin) {
		this.plugin = plugin;
    this.height = height;
    this.width = width;
    this.focusEffect = new FocusEffect(this.plugin);
  }

  /**
   * The size is fixed at construction, so resize requests are ignored.
   */
  public final void resize(int width, int height) {}

  public final void paint(UIGraphics g) {
    RenderWidget skin;
    if (this.useSelectedSkin) {
      if (this.selectedSkin == null) {
        return;
      }
      skin = this.selectedSkin;
    } else {
      if (this.standardSkin == null) {
        return;
      }
      skin = this.standardSkin;
    }

    skin.paint(g);
  }

  public final void setFocused(boolean focused) {
    if (this.focusEffect != null) {
      // The effect highlights only when focused and the last checked item left isActive true.
      this.focusEffect.highlighted = this.isActive && focused;
      this.focusEffect.start();
	  }
    // setFocused, onShow and onHide all dereference selectedSkin, so a show or update call must
    // come first.
    if (this.selectedSkin.isFocusable()) {
      ((PluginController)this.selectedSkin).attach(this.plugin);
    }
  }

  public final void onShow() {
    if (this.focusEffect != null) {
      this.focusEffect.stop();
    }
    if (this.selectedSkin.isFocusable()) {
      ((PluginController)this.selectedSkin).start();
    }
  }

  public final void onHide() {
    if (this.focusEffect != null) {
      this.focusEffect.release();
    }
    if (this.selectedSkin.isFocusable()) {
      ((PluginController)this.selectedSkin).release();
    }
  }

  public final SkinImages getSkinImages() { return null; }

  public final void releaseResources() {
    if (this.painter != null) {
      // Clears the static ExcerptLayout pool, not just this widget's painter.
      ExcerptLayout.clearPool();
    }
  }

  public final void showItem(ItemHolder ih) {
    prepareItem(ih);

    this.focusEffect.skin = this.selectedSkin;
    this.focusEffect.highlighted = checkItemLocked(ih.item);
    this.focusEffect.setFrame(1);
  }

  private void prepareItem(ItemHolder ih) {
    // The old skin moves into standardSkin and useSelectedSkin is cleared, so paint keeps drawing
    // the old skin during layout. The old skin is then recycled under its old state name, and the
    // new one becomes visible.
    if (this.useSelectedSkin) {
      this.standardSkin = this.selectedSkin;
    }

    int oldStateIndex = this.stateIndex;
    this.useSelectedSkin = false;

    if (this.painter == null) {
      this.painter = new ExcerptLayout(this.width, this.height);
    }

    this.painter.setItem(ih);
    refreshState();

    ExcerptLayout.recycle(this.standardSkin, STATE_NAMES[oldStateIndex]);
    this.standardSkin = null;
    this.useSelectedSkin = true;
  }

  public final void updateItem(ItemHolder ih) {
    // Items that fail the flag check go through showItem; the rest take the scrolling update path.
    if (!checkItemFlags(ih.item)) {
      showItem(ih);
      return;
    }

    prepareItem(ih);

    this.focusEffect.skin = this.selectedSkin;
    // Repeats the check so that isActive is set for this item.
    boolean locked = checkItemFlags(ih.item);
    this.focusEffect.highlighted = locked;
    if (locked) {
      try {
        // Scrolls by the width minus 7; a widget 240 wide scrolls 233. A SilentException leaves
        // the skin unscrolled.
        this.selectedSkin.scrollHorizontally(this.width - 6 - 1);
      } catch (SilentException se) {}
    }
    this.focusEffect.setFrame(0);
  }

  public final void showNewItem(ItemHolder ih) {
    prepareItem(ih);

    this.focusEffect.skin = this.selectedSkin;
    this.focusEffect.highlighted = false;
    this.focusEffect.setFrame(1);
  }

  public final void refreshState() {
    this.painter.layout(STATE_NAMES[this.state], this.plugin);
    this.selectedSkin = this.painter.skin;
    this.stateIndex = this.state;
    this.focusEffect.skin = this.selectedSkin;
  }

  public final void clearItem() {
    this.focusEffect.setFrame(1);
    // Collapses the skin to zero size.
    this.selectedSkin.setSize(0, 0);
  }

  public final String getStateName() {
    return STATE_NAMES[this.state];
  }

  public final void setScrollRate(int n) {
    this.focusEffect.setScrollRate(n);
  }

  public final boolean isStandard() { return this.state == 0; }
  public final boolean isSelectedState() { return this.state == 1; }

  public final int getWidth() { return this.width; }
  public final int getHeight() { return this.height; }

  private boolean checkItemFlags(FeedItem item) {
    // Active when the item has no content or setting 177 is on, and the item is subscription-only
    // or setting 178 is on. The result is also stored in isActive.
    return this.isActive = (!item.hasContent() || (SimpleSettings.getBoolean(177))) &&
      (item.subscriptionOnly || (SimpleSettings.getBoolean(178)));
  }

  private boolean checkItemLocked(FeedItem item) {
    // Locked means the item has no content; the result is also stored in isActive.
    return this.isActive = !item.hasContent();
  }
}
