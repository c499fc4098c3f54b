/*
 * Base for plugins. setData stores the plugin id and subscribes to skin changes. Each attach
 * counts itself and looks up the layout item by that id. handleEvent turns skin change events into
 * invalidate calls, logging any exception they throw, and release unregisters the plugin from all
 * events.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.fw.event.EventHandler;

import app.ui.LayoutItem;
import app.ui.Layout;
import app.ui.LogFacade;
import app.ui.RenderEngine;
import app.ui.EventEngine;
import app.ui.ScrollItem;

public abstract class AbstractPlugin implements ScrollItem, EventHandler {
    public LayoutItem layoutItem;
    public String pluginId;
    /**
     * Incremented on every attach; isFirstAttach holds while it is 0 or 1, so it is also true
     * before any attach.
     */
    private int attachCount;

    public void invalidate() {
    }

    public final LayoutItem getModel() {
        return layoutItem;
    }

    public void setData(Object data) {
        this.pluginId = (String)data;
        EventEngine.addTypedHandler(RenderEngine.SKIN_CHANGED_EVENT, this);
    }

    public void release() {
        EventEngine.unregisterHandlerFromAll(this);
    }

    public int getCount() {
        return 0;
    }

    public boolean hasFocus() {
        return false;
    }

    public void attach(Layout l) {
        attachCount++;
        // The layout item is looked up by pluginId on each attach, so setData must have set
        // pluginId first.
        layoutItem = l.findItem(pluginId);
    }

    public final boolean isFirstAttach() {
        return attachCount <= 1;
    }

    public void handleEvent(Object source, int id, Object data) {
        try {
            if (RenderEngine.SKIN_CHANGED_EVENT == source) {
                invalidate();
            }
        }
        catch (Exception ex) {
            LogFacade.logWarn("UIPlugin.handleEvent::Exception: " + ex); //$NON-NLS-1$
        }
    }

    public final Object getData() {
        return this.pluginId;
    }
}
