/*
 * Main-menu entry whose activation opens the platform main menu; its label comes from a string id
 * read from settings, and it has no icons.
 */
package app.ui;

import com.motorola.synerj.apps.mmenu.MainMenu;

import javax.microedition.lcdui.Image;

public final class MainMenuItem extends MenuItem {
  private static MainMenuItem instance;

  private int level;

  private MainMenuItem(int index, int labelLevel) {
    super(index);
    this.label = FeedApplication.getStringById(labelLevel);
    this.level = labelLevel;
  }

  /**
   * Lazily builds the one shared item at index 2; setting 59 gives the label id, falling back to
   * 238 when it reads -1.
   */
  public static MainMenuItem getInstance() {
    if (instance == null) {
      int labelLevel = SimpleSettings.getInt(59);
      if (labelLevel == -1) {
        labelLevel = 238;
      }
      instance = new MainMenuItem(2, labelLevel);
    }
    return instance;
  }

  public final boolean activate() {
    MainMenu.getMainMenu().launch();
    return true;
  }

  public final Image getIconById(int id) {
    return null;
  }

  public final Image getAltIconById(int id) {
    return null;
  }

  /**
   * Re-resolves the stored id on each call, so the label follows the current strings.
   */
  public final String loadLabel() {
    this.label = FeedApplication.getStringById(this.level);
    return this.label;
  }

  public final String getLabelById(int id) {
      return FeedApplication.getStringById(this.level);
  }

  public final void loadIcon() {}
}
