/*
 * Builds a NestedTable whose layout runs lazily. The size, group and metadata setters mark it
 * dirty only when a value actually changes, and refresh lays out the model at the current width
 * and height only while it is dirty. updateCount tracks how many layouts have run.
 */
package app.ui;

import java.util.Hashtable;

public final class LayoutElement extends NestedTable
                                 implements DisplayItem {

  private static final LoggingMgr log = LoggingMgr.getInstance();

  public ItemNode model;

  private RssItemReader owner;

  private int flags;

  private int updateCount = 0;

  public LayoutElement(final String styleInstanceKey) {
    super(styleInstanceKey, "layout");
  }

  public final void setBounds(final int newWidth, final int newHeight) {
    // Comparing against the current size keeps a repeated call with the same width and height from
    // forcing a new layout.
    boolean modified = false;
    if (newWidth != width) {
      setWidth(newWidth);
      modified = true;
    }
    if (newHeight != height) {
      setHeight(newHeight);
      modified = true;
    }
    if (modified) {
      setLaidOut(false);
    }
  }

  public final void setWidth(final int width) {
    super.setWidth(width);
    // Keeps the content area equal to the full width; setHeight does the same for height.
    this.contentWidth = width;
  }

  public final void setHeight(final int height) {
    super.setHeight(height);
    this.contentHeight = height;
  }

  public final ItemNode getGroup() {
    return model;
  }

  public final void setGroup(final ItemNode root) {
    if (root != this.model) {
      this.model = root;
      setLaidOut(false);
    }
  }

  public final void setMetadata(final RssItemReader model) {
    if (model != this.owner) {
      this.owner = model;
      setLaidOut(false);
    }
  }

  public final void refresh() {
    // The laid-out bit is set only after layout returns, so if layout throws, the next refresh
    // tries again.
    if (!isLaidOut()) {
      layout(model, width, height);
      setLaidOut(true);
      updateCount++;
    }
  }

  public final DisplayItem getContainer() {
    return this;
  }

  public final RssItemReader getMetadata() {
    return owner;
  }

  public final void applyAttributes(final Hashtable attributes) {
    final String styleClass = (String) attributes.get("class");
    if (styleClass != null) {
      setStyleClass(styleClass);
    }
  }

  public final LayoutElement withChildren(final LinkSet[] rows) {
    setRows(rows);
    return this;
  }

  // bit 0 of flags marks a completed layout
  private boolean isLaidOut() {
    return (this.flags & 1) != 0;
  }

  private void setLaidOut(final boolean value) {
    // Passing true replaces flags with 1, dropping any other bits. Passing false clears only bit
    // 0, so flags 5 becomes 4.
    final int level = value ? 1
                            : (flags & ~1);

    this.flags = level;
  }

}
