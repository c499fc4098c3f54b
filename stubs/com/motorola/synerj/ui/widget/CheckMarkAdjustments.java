// Stand-in of the SynerJ phone platform: size and place of a check mark in a list item.
package com.motorola.synerj.ui.widget;

public class CheckMarkAdjustments {
    public int width = 12;
    public int height = 12;
    public int iconLeft = 4;
    public int iconTop;
}
