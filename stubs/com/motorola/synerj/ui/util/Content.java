// Stand-in of the SynerJ phone platform: text laid out in lines by a ContentFormatter.
package com.motorola.synerj.ui.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import com.motorola.synerj.ui.UIGraphics;

public class Content {

    final Vector lines = new Vector();
    /** x of each line (Integer), from its alignment. */
    final Vector xs = new Vector();
    Font font;

    Content(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    /** Number of lines. */
    public int size() {
        return lines.size();
    }

    /** Text of line i. */
    public Object getItem(int i) {
        return lines.elementAt(i);
    }

    public int getHeight() {
        return lines.size() * font.getHeight();
    }

    /** Paints the lines in the current colour, the first at the current origin. */
    public void paint(UIGraphics g) {
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), ((Integer) xs.elementAt(i)).intValue(), i * font.getHeight(), 0);
        }
    }
}
