// Stand-in of the SynerJ phone platform: draws list text in the skin's text style.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public class OutlinedTextAdjuster {

    /** Draws text with its top left at (x, y); mode 1 = plain text in the current colour (no outline in this skin). */
    public static void drawText(UIGraphics g, String text, int x, int y, int mode) {
        g.drawString(text, x, y, 0);
    }
}
