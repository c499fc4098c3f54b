/*
 * Container that slides its layout item and sub-items in by moving them one pixel to the right
 * every 50 ms. show marks it shown and runs run on a pooled thread. run records the end positions
 * as the current positions plus scrollOffset, starts the timer and subscribes to key events. When
 * scrollOffset reaches 0, the timer dispatches the slide-in event and cancels. A key event instead
 * jumps everything to the recorded positions, dispatches the same event and unsubscribes from key
 * events.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.UIGraphics;

import app.ui.LayoutItem;
import app.ui.Layout;
import app.ui.RenderEngine;
import app.ui.PluginManager;
import app.ui.TimerHolder;
import app.ui.EventEngine;
import app.ui.PooledThread;

import java.util.TimerTask;

public class DynamicMultiUIPluginContainer extends MultiUIPluginContainer implements Runnable {
    private int scrollOffset;

    public LayoutItem[] subLayoutItems;
    private int[] originalPositions;
    private int originalX, originalBaseX;
    public TimerTask scrollTimer;
    
    public final void attach(Layout layout) {
        super.attach(layout);
        // The slide distance is reset to the item width on every attach.
        scrollOffset = layoutItem.width;
        EventEngine.addTypedHandler(PluginManager.INIT_COMPLETED_EVENT, this);
    }

    public void paint(UIGraphics g) {
        super.paint(g);
    }

    private void startScroll() {
        scrollTimer = new TimerTask() {
            public final void run() {
                scrollOffset--;
                layoutItem.x += 1;
                // baseX moves together with x, but sub-items only have their x moved.
                layoutItem.baseX += 1;
                for (int i = subLayoutItems.length; --i >= 0;) {
                    subLayoutItems[i].x += 1;
                }
                requestRepaint();
                // With width 40 this takes 40 ticks, which is 2 seconds at 50 ms each.
                if(scrollOffset <= 0) {
                    scrollOffset = 0;
                    EventEngine.dispatchEventWithData(PluginManager.PLUGIN_SLIDEIN_EVENT, 0, pluginId);
                    cancel();
                    scrollTimer = null;
                }
            }
        };
        TimerHolder.getTimer().scheduleAtFixedRate(scrollTimer, 0, 50);
    }

    public final boolean show() {
        setShown(true);
        PooledThread.obtain(this, "DynamicMultiUIPluginContainer").start(); //$NON-NLS-1$
        // Unlike AbstractUIPlugin.show, visible is not set and false is returned; the slide starts
        // on the pooled thread.
        return false;
    }

    public void handleEvent(Object source, int id, Object data) {
        super.handleEvent(source, id, data);
        if(RenderEngine.KEYBOARD_EVENT == source) {
            resetScroll();
        }
    }
    
    private void resetScroll() {
        if(scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        // Relies on run having filled subLayoutItems and originalPositions; key events are only
        // subscribed at the end of run.
        scrollOffset = 0;
        layoutItem.baseX = originalBaseX;
        layoutItem.x = originalX;
        for (int i = subLayoutItems.length; --i >= 0;) {
            subLayoutItems[i].x = originalPositions[i];
        }
        requestRepaint();
        EventEngine.dispatchEventWithData(PluginManager.PLUGIN_SLIDEIN_EVENT, 0, pluginId);
        EventEngine.removeTypedHandler(RenderEngine.KEYBOARD_EVENT, this);
    }
    
    public void run() {
        subLayoutItems = Layout.getLayout().findItems(pluginId, true);
        originalPositions = new int[subLayoutItems.length];
        // scrollOffset is added so the recorded values are where the slide ends.
        originalBaseX = layoutItem.baseX + this.scrollOffset;
        originalX = layoutItem.x + this.scrollOffset;
        for (int i = subLayoutItems.length; --i >= 0;) {
            originalPositions[i] = subLayoutItems[i].x + this.scrollOffset;
        }
        startScroll();
        // a key ends the slide-in once there is one to end
        EventEngine.addTypedHandler(RenderEngine.KEYBOARD_EVENT, this);
    }
}
