// Stand-in of the SynerJ phone platform: something that paints itself in a box.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.UIGraphics;

public interface Widget {
    void paint(UIGraphics g);

    int getWidth();

    int getHeight();

    void resize(int width, int height);

    SkinImages getSkinImages();
}
