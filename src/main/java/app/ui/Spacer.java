package app.ui;

/**
 An empty menu item.
 */
public final class Spacer extends LayoutItem2 {
  public Spacer(String caption) {
    super(caption, "spacer");
  }

  public final boolean isFocusable() {
    return true;
  }
}
