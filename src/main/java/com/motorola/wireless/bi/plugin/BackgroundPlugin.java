/*
 * Paints the background fill under its children and accepts only one fixed id as its data.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.UIGraphics;

import app.ui.RenderEngine;

public class BackgroundPlugin extends MultiUIPluginContainer {
    public BackgroundPlugin() {
    }

    public final void setData(Object data) {
        // The data reaches the superclass before the id check, so a rejected value has already
        // been passed on when the exception is thrown.
        super.setData(data);
        if (!"com.motorola.wireless.bi.plugin.BackgroundPlugin.theOne".equals(data)) //$NON-NLS-1$
            throw new IllegalArgumentException("Cannot recognize plugin id = " + data); //$NON-NLS-1$
    }

    public void paint(UIGraphics g) {
        RenderEngine.getInstance().fillBackground(g, 0, 0);
        super.paint(g);
    }
}
