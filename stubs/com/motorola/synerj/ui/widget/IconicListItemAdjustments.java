// Stand-in of the SynerJ phone platform: place of the content in a list item with an icon.
package com.motorola.synerj.ui.widget;

public class IconicListItemAdjustments {
    public int contentTop = 2;
}
