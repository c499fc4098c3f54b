package com.motorola.wireless.bi.plugin;

public class EmptyFocusable extends AbstractPlugin implements Focusable {
    public EmptyFocusable() {
    }

    public final int getNextFocus(int dx) {
        return -1;
    }

    public final void resetFocus() {
    }
}
