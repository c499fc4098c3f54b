/*
 * A blank "spacer" template cell that still accepts focus.
 */
package app.ui;

/**
 An empty menu item.
 */
public final class Spacer extends TemplateCell {
  public Spacer(String caption) {
    super(caption, "spacer");
  }

  public final boolean isFocusable() {
    return true;
  }
}
