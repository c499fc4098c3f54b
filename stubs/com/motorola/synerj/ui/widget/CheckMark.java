// Stand-in of the SynerJ phone platform: check box drawn in a list item.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public class CheckMark {

    public static void paint(CheckMarkAdjustments a, UIGraphics g, boolean checked, boolean focus) {
        int x = a.iconLeft;
        int y = a.iconTop;
        g.setColor(focus ? 0xffffff : 0x000000);
        g.drawRect(x, y, a.width - 1, a.height - 1);
        if (checked) {
            g.drawLine(x + 2, y + a.height / 2, x + a.width / 2 - 1, y + a.height - 3);
            g.drawLine(x + a.width / 2 - 1, y + a.height - 3, x + a.width - 3, y + 2);
        }
    }
}
