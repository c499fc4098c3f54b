// Stand-in of the SynerJ phone platform: title bar of a view.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

public class Title {

    private Content content;

    public void setContent(Content content, int mode) {
        this.content = content;
    }

    /** Paints the title in a bar of the given size at the current origin. */
    public void paint(UIGraphics g, int width, int height) {
        g.setColor(0x2150a0);
        g.fillRect(0, 0, width, height);
        if (content != null) {
            g.setColor(0xffffff);
            int y = (height - content.getHeight()) / 2;
            g.translate(0, y);
            content.paint(g);
            g.translate(0, -y);
        }
    }
}
