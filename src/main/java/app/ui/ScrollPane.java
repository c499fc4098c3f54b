/*
 * A composite item that keeps its own horizontal and vertical scroll offsets, clamps each scroll
 * step to its limits, and shifts its children by those offsets when painting. Reaching a limit is
 * signalled by throwing the shared SilentException after the step has already been applied.
 */
package app.ui;

import com.motorola.synerj.ui.UIGraphics;

import java.util.Vector;

public final class ScrollPane extends CompositeItem
{
  private int scrollX;
  private int scrollY;
  private int scrollRangeY;

  public final void load(ItemDescriptor item)
  {
    super.load(item);
    this.scrollX = (this.scrollY = 0);
    // Example: bottom 300, height 200 and rangeMax 250 give a vertical range of 300 - 200 = 100.
    int rangeMax = this.currentId - measureItemWidth(item);
    this.scrollRangeY = (getBottom() - (rangeMax < this.height ? rangeMax : this.height));
  }

  public final void init(Rect view, int index, int depth, RenderWidget[] children)
  {
    super.init(view, index, depth, children);
    this.scrollX = (this.scrollY = 0);
    this.scrollRangeY = (getBottom() - this.height);
  }

  /**
   * With width 100, scrollX 90 and delta 30, delta is cut to 10, scrollX becomes 100 and the
   * exception is thrown; it is also thrown whenever scrollX ends at 0.
   */
  public final void scrollHorizontally(int delta) throws SilentException
  {
    short maxScroll = this.width;
    if ((this.scrollX > 0) && (this.scrollX + delta < 0)) {
      delta = -this.scrollX;
    }
    if (this.scrollX + delta > maxScroll) {
      delta = maxScroll - this.scrollX;
    }
    this.scrollX += delta;
    super.scrollHorizontally(delta);

    if ((this.scrollX >= maxScroll) || (this.scrollX <= -maxScroll) || (this.scrollX == 0)) {
      throw SilentException.INSTANCE;
    }
  }

  /**
   * scrollY stays between -range and 0. With range 100, scrollY -90 and delta -20, delta becomes
   * -10 and the exception follows; any step that would reach 0 or above lands exactly on 0 and
   * also throws.
   */
  public final void scrollVertically(int delta) throws SilentException
  {
    int maxScroll = this.scrollRangeY;
    if (maxScroll < 0) {
      maxScroll = 0;
    }
    boolean boundary = false;
    if (this.scrollY + delta <= -maxScroll) {
      delta = -maxScroll - this.scrollY;
      boundary = true;
    } else if (this.scrollY + delta >= 0) {
      delta = -this.scrollY;
      boundary = true;
    }
    this.scrollY += delta;

    super.scrollVertically(delta);

    if (boundary)
      throw SilentException.INSTANCE;
  }

  public final int getScrollX() {
    return this.scrollX;
  }

  public final int getScrollY() {
    return this.scrollY;
  }

  public final void paintContent(UIGraphics ui)
  {
    ui.translate(this.scrollX, this.scrollY);
    super.paintContent(ui);
    ui.translate(-this.scrollX, -this.scrollY);
  }

  /**
   * Adds twice the border of the item and of each ancestor, so borders of 2 and 3 give 4 + 6 = 10.
   */
  private int measureItemWidth(ItemDescriptor item)
  {
    int width = item.measureBorder(item.getStyle().getBorder()) << 1;

    if (item.getParent() == null) {
      return width;
    }
    return width + measureItemWidth(item.getParent());
  }

  /**
   * Releases the children before pooling, and creates the shared pool on first use; push is given
   * a limit of 10.
   */
  public final void recycle()
  {
    releaseChildren();
    if (scrollableListPool == null) {
      scrollableListPool = new Vector();
    }
    push(scrollableListPool, this, 10);
  }
}
