/*
 * Scroll item that chooses its next focus by pad direction.
 */
package com.motorola.wireless.bi.plugin;

import app.ui.ScrollItem;

public interface Focusable extends ScrollItem {
    public abstract int getNextFocus(int padDirection);

    public abstract void resetFocus();
}
