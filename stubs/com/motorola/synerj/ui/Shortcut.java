// Stand-in of the SynerJ phone platform: a shortcut to a settings entry.
package com.motorola.synerj.ui;

public class Shortcut {

    public final int index;
    public final String name;
    public final int type;

    public Shortcut(int index, String name, int type) {
        this.index = index;
        this.name = name;
        this.type = type;
    }
}
