// Stand-in of the SynerJ phone platform: properties of the current skin (one fixed skin for a 176x220 screen).
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Image;

import com.motorola.synerj.ui.widget.Area;

public class Skin {

    static {
        phone.Emu.init();
    }

    /** Area ids with their x, y, width, height. */
    private static final int[][] AREAS = {
        {26, 112, 40, 60, 60}, // analog clock
        {47, 96, 2, 78, 18}, // clock text
        {45, 4, 22, 64, 24}, // carrier logo
        {43, 4, 48, 168, 18}, // status line
        {35, 76, 128, 24, 24}, {36, 76, 176, 24, 24}, {37, 44, 152, 24, 24}, {38, 108, 152, 24, 24}, // home icons
        {39, 74, 126, 28, 28}, {40, 74, 174, 28, 28}, {41, 42, 150, 28, 28}, {42, 106, 150, 28, 28}, // selected
        {181, 76, 128, 24, 24}, {182, 44, 152, 24, 24}, {183, 108, 152, 24, 24}, {184, 76, 176, 24, 24}, // rest
        {185, 77, 129, 24, 24}, {186, 45, 153, 24, 24}, {187, 109, 153, 24, 24}, {188, 77, 177, 24, 24}, // pressed
    };
    private static final int[][] COLORS = {
        {29, 0x000000}, {30, 0x000000}, {32, 0xffffff}, {33, 0xc81e1e}, // clock hands and dial
        {60, 0x000000}, {61, 0xffffff}, {62, 0x808080}, // clock text and outline
        {68, 0x000000}, {69, 0x808080}, {70, 0xffffff}, // status line text and outline
        {130, 0xffffff}, {131, 0x000000}, // list text selected / unselected
    };
    private static final int[][] INTS = {{28, 16}, {31, 24}, {57, 1}, {65, 1}};
    private static final int[] BOOLEANS = {7, 56, 58, 59, 64, 66, 67, 72}; // all false in this skin

    private static int find(int[][] table, int id) {
        for (int i = 0; i < table.length; i++) {
            if (table[i][0] == id) {
                return i;
            }
        }
        throw new IllegalArgumentException("skin property " + id);
    }

    public static Area getAreaProperty(int id) {
        int[] a = AREAS[find(AREAS, id)];
        return new Area(a[1], a[2], a[3], a[4]);
    }

    public static int getColorProperty(int id) {
        return COLORS[find(COLORS, id)][1];
    }

    public static int getIntProperty(int id) {
        return INTS[find(INTS, id)][1];
    }

    public static boolean getBooleanProperty(int id) {
        for (int i = 0; i < BOOLEANS.length; i++) {
            if (BOOLEANS[i] == id) {
                return false;
            }
        }
        throw new IllegalArgumentException("skin property " + id);
    }

    /** A blank (transparent) image the size of the skin element: 27 clock dial, 46 logo, 189-196 icons. */
    public static Image getImageProperty(int id) {
        Area a = id == 27 ? getAreaProperty(26) : id == 46 ? getAreaProperty(45)
                : id >= 189 && id <= 196 ? getAreaProperty(35) : null;
        if (a == null) {
            throw new IllegalArgumentException("skin property " + id);
        }
        return Image.createRGBImage(new int[a.width * a.height], a.width, a.height, true);
    }

    public static boolean isSkinning15Enabled() {
        return false;
    }
}
