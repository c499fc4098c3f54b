// Stand-in of the SynerJ phone platform: the colour scheme's colours by id.
package com.motorola.synerj.ui;

public class Colors {

    /** Colour scheme, indexed by id (7 = default text). */
    private static final int[] SCHEME = {0xffffff, 0xdce6f5, 0x2150a0, 0x6e8cc8, 0xc0c0c0, 0x808080,
        0x404040, 0x000000, 0xffffff, 0xc81e1e, 0x1e8c1e, 0xe6b400, 0x0050c8, 0xf0f0f0, 0x202020, 0xff8000};

    public static int get(int id) {
        return SCHEME[(id < 0 ? -id : id) % SCHEME.length];
    }
}
