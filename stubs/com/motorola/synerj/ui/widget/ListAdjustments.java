// Stand-in of the SynerJ phone platform: item sizes of a list.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Image;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;

public class ListAdjustments {
    public int itemWidth;
    public int itemHeight;
    public int highlightedItemHeight;
    /** Highlight image of the selected item; none in this skin (the list fills a bar). */
    public Image selImage;

    /** 0 and 2: one line of body text per item; 1: two lines of text beside an image. */
    public static ListAdjustments getAdjustments(int id) {
        ListAdjustments a = new ListAdjustments();
        a.itemWidth = PrimaryDisplay.getWidth() - PrimaryViewBase.SCROLLBAR_WIDTH;
        a.itemHeight = id == 1 ? 2 * Fonts.get(7).getHeight() + 8 : Fonts.get(4).getHeight() + 6;
        a.highlightedItemHeight = a.itemHeight;
        return a;
    }
}
