// Stand-in of the SynerJ phone platform: title bar with an icon on its left.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.motorola.synerj.ui.UIGraphics;

public class IconicTitle extends Title {

    private Image icon;

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void paint(UIGraphics g, int width, int height) {
        super.paint(g, width, height);
        if (icon != null) {
            g.drawImage(icon, 2, height / 2, Graphics.LEFT | Graphics.VCENTER);
        }
    }
}
