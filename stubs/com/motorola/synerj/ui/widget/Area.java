// Stand-in of the SynerJ phone platform: a rectangle on the screen.
package com.motorola.synerj.ui.widget;

public class Area {
    public int x;
    public int y;
    public int width;
    public int height;

    public Area(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
