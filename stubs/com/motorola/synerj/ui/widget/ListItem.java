// Stand-in of the SynerJ phone platform: an item of a List.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

public abstract class ListItem {

    /** Paints the item with its top left at the current origin, in a box of width x height. */
    public abstract void paint(UIGraphics g, boolean selected, int width, int height);
}
