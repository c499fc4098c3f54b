/*
 * Stacks the plugins listed under this plugin's id in the layout as layers and forwards lifecycle
 * and paint calls to them. addNotify must run first, because it fills the parallel subLayoutItems
 * and subPlugins arrays that the other methods read. Index 0 is the top layer, and paint draws
 * from the lowest visible layer up to it.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.fw.FocusManager;

import app.ui.LayoutItem;
import app.ui.Layout;
import app.ui.LogFacade;
import app.ui.PluginManager;
import app.ui.EventEngine;

public class LayeredUIPluginContainer extends AbstractUIPlugin {
    public LayoutItem[] subLayoutItems;
    public UIPlugin[] subPlugins;

    public final void addNotify() {
        super.addNotify();
        subLayoutItems = Layout.getLayout().findItems(pluginId, true);
        try {
            subPlugins = new UIPlugin[subLayoutItems.length];
            // Children are resolved and notified from last to first. Any failure, including a
            // plugin that is not a UIPlugin, is rethrown as IllegalArgumentException naming this
            // plugin.
            for (int i = subPlugins.length; --i >= 0; ) {
                subPlugins[i] = (UIPlugin)PluginManager.getInstance().getPlugin(subLayoutItems[i].pluginId);
                subPlugins[i].addNotify();
            }
        } catch (Exception ex) {
            throw new IllegalArgumentException("addNotify failed for " + pluginId + ":" + ex); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void paint(UIGraphics g) {
        int i = 0;
        try {
            int ox = 0;
            int oy = 0;
            // find the first layer that covers the clip; layers below it are not painted
            for (i = 0; i < subPlugins.length; ) {
                UIPlugin model = subPlugins[i++];
                // Each child must be a MultiUIPluginContainer, or the cast fails and the catch
                // below logs it. After the loop, i is one past the covering layer, or the array
                // length if no layer covers the clip.
                if (((MultiUIPluginContainer)model).isClipCovered(g))
                    break;
            }
            while (--i >= 0) {
                LayoutItem c = subLayoutItems[i];
                int nx = c.baseX;
                int ny = c.baseY;
                // Translation is applied as a delta from the previous layer's base. For example,
                // bases (10,5) then (0,0) give translate(10,5) then translate(-10,-5).
                g.translate(nx - ox, ny - oy);
                subPlugins[i].paint(g);
                ox = nx;
                oy = ny;
            }
            // Undoes the last base so the caller's origin is restored.
            g.translate(-ox, -oy);
        } catch (Exception ex) {
            LogFacade.logWarn("LayeredUIPluginContainer.paint " + ex + " subPlugins = "+subPlugins+" subLayoutItems =  "+subLayoutItems + " subLayoutItems["+i+"] = "+(subLayoutItems!=null? String.valueOf(subLayoutItems[i]):"<null>")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public final void showNotify() {
        // The first failing child stops the loop, so children with lower indices are not notified.
        for (int i = subPlugins.length; --i >= 0; ) {
            try {
                subPlugins[i].showNotify();
            } catch (Exception ex) {
                throw new IllegalArgumentException("showNotify failed for " + i + " child of " + pluginId + ":" + ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
    
    public final void hideNotify() {
        for (int i = subPlugins.length; --i >= 0; ) {
            try {
                subPlugins[i].hideNotify();
            } catch (Exception ex) {
                throw new IllegalArgumentException("hideNotify failed for " + i + " child of " + pluginId + ":" + ex); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        EventEngine.sendEvent(FocusManager.navigationEvent, 6);
    }
}
