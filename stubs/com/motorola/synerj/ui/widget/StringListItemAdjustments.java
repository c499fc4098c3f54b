// Stand-in of the SynerJ phone platform: place of the text in a text list item.
package com.motorola.synerj.ui.widget;

public class StringListItemAdjustments {
    public int textLeft = 4;
    public int textTop = 3;
}
