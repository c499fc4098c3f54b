// Stand-in of the SynerJ phone platform: notice shown in a box over the view below it.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

public class NoticeDialog extends PrimaryViewBase {

    private static final int MARGIN = 8;
    private static final int TOP = 40;

    private Content content;

    /** type: kind of notice (0..3); timeout and modal change nothing here (the code closes its notices). */
    public NoticeDialog(int type, int timeout, boolean modal) {
        super(true, MARGIN, TOP, PrimaryDisplay.getWidth() - 2 * MARGIN,
                PrimaryDisplay.getHeight() - TOP - BAR_HEIGHT - MARGIN);
    }

    public int maxContentWidth() {
        return getClientWidth() - 4;
    }

    public void setContent(Content content) {
        this.content = content;
        getScrollbar().setScrollbarDims(content.getHeight(), getClientHeight());
        repaint();
    }

    /** The centre and select keys acknowledge the notice (command -1). */
    protected void keyPressed(int keyCode) {
        if (keyCode == -20 || keyCode == -102) {
            sendCommand(-1);
        }
    }

    public void paint(UIGraphics g) {
        if (content != null) {
            g.setColor(0x000000);
            g.translate(2, 2);
            content.paint(g);
            g.translate(-2, -2);
        }
    }
}
