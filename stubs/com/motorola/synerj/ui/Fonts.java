// Stand-in of the SynerJ phone platform: the skin's fonts by id.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Font;

public class Fonts {

    static {
        phone.Emu.init();
    }

    /** Font id -> lcdui style and size: 3 dialog header, 4 body text, 7 default text. */
    private static final int[] STYLE = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_BOLD,
        Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_PLAIN};
    private static final int[] SIZE = {Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_MEDIUM,
        Font.SIZE_MEDIUM, Font.SIZE_LARGE, Font.SIZE_SMALL, Font.SIZE_SMALL};

    public static Font get(int id) {
        if (id < 0 || id >= STYLE.length) {
            throw new IllegalArgumentException("font id " + id);
        }
        return Font.getFont(Font.FACE_PROPORTIONAL, STYLE[id], SIZE[id]);
    }
}
