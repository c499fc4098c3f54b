/*
 * Plugin that can be focused but never names a next focus target, since getNextFocus always
 * returns -1.
 */
package com.motorola.wireless.bi.plugin;

public class EmptyFocusable extends AbstractPlugin implements Focusable {
    public EmptyFocusable() {
    }

    public final int getNextFocus(int direction) {
        return -1;
    }

    public final void resetFocus() {
    }
}
