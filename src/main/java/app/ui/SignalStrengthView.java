/*
 * Paints a small signal glyph inside an optional border, keeping one shared instance per text
 * style.
 */
package app.ui;

import com.motorola.synerj.ui.UIGraphics;

import java.util.Hashtable;

public final class SignalStrengthView extends BaseItem {
  private int color;

  private static Hashtable instances;

  private SignalStrengthView(ItemDescriptor i) {
    load(i);
    Border b = i.getStyle().getBorder();
    // Border style 0 means no border; the color -1 makes paintContent skip the rectangle.
    this.color = b.style == 0 ?
      -1 : resolveColor(i.getStyle().getBorder().color);
  }

  public static SignalStrengthView forView(ItemDescriptor i) {
    if (instances == null) {
      instances = new Hashtable(3);
    }
    TextStyle ts = i.getStyle();
    // Keyed by style object, so descriptors that share a style share one view and one color.
    SignalStrengthView ssv = (SignalStrengthView)instances.get(ts);
    if (ssv == null) {
      ssv = new SignalStrengthView(i);
      instances.put(ts, ssv);
    }

    return ssv;
  }

  public final void recycle() {}

  public final void paintContent(UIGraphics g) {
    if (this.index >= 0) {
      int w = this.width;
      int h = this.height;
      // The glyph's x is w - 1 - w/5; for a width of 50 that is 39.
      int signalX = w - (1 + (w / 5));
      if (this.color >= 0) {
        g.setColor(this.color);
        g.drawRect(0, 0, w - 1, h - 1);
      }
      int signalY = h >> 1;
      g.setColor(0x909090);
      // Five grey vertical lines step left from signalX, centred on signalY, with lengths 1, 3, 5,
      // 7 and 9. The lighter lines for i = 2..4 then overdraw their centres with lengths 1, 3 and
      // 5.
      for (int i = 0; i < 5; i++) {
        g.drawLine(signalX - i, signalY - i, signalX - i, signalY + i);
      }
      g.setColor(0xC5C5C5);
      for (int i = 2; i < 5; i++) {
        g.drawLine(signalX - i, signalY - (i - 2), signalX - i, signalY + (i - 2));
      }
    }
  }
}
