/*
 * Scroll item with add, remove, show and hide notifications plus a boolean show call.
 */
package com.motorola.wireless.bi.plugin;

import app.ui.ScrollItem;

public interface GraphicPlugin extends ScrollItem {
    public void addNotify();
    public void removeNotify();
    public void showNotify();
    public void hideNotify();
    public boolean show();
}
