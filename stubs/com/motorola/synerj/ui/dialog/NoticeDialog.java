// Stand-in of the SynerJ phone platform: notice shown in a box over the view below it.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Content;

import java.util.Timer;
import java.util.TimerTask;

public class NoticeDialog extends PrimaryViewBase {

    private static final int MARGIN = 8;
    private static final int TOP = 40;

    private static final Timer timer = new Timer(true);

    private Content content;
    private final int timeout;

    /** type: kind of notice (0..3); timeout 0: it closes itself after 2 s, -1: the code closes it. */
    public NoticeDialog(int type, int timeout, boolean modal) {
        super(true, MARGIN, TOP, PrimaryDisplay.getWidth() - 2 * MARGIN,
                PrimaryDisplay.getHeight() - TOP - BAR_HEIGHT - MARGIN);
        this.timeout = timeout;
    }

    /** A timed notice still on top after 2 s gets the timeout command (-2), or is closed if it has no listener. */
    public void showNotify(boolean pushed) {
        super.showNotify(pushed);
        if (timeout == 0) {
            timer.schedule(new TimerTask() {
                public void run() {
                    PrimaryDisplay d = getOwnerDisplay();
                    if (d != null && d.topView() == NoticeDialog.this) {
                        if (getCommandListenerBase() != null) {
                            sendCommand(-2);
                        } else {
                            d.popView();
                        }
                    }
                }
            }, 2000);
        }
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
