// Stand-in of the SynerJ phone platform: how a view is framed (title bar, soft keys, scroll bar).
package com.motorola.synerj.ui;

public class Decorator {

    /** true: title bar on top, soft-key bar at the bottom, scroll bar on the right. */
    public final boolean framed;

    public Decorator(boolean framed) {
        this.framed = framed;
    }
}
