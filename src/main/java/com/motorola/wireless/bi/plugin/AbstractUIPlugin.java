/*
 * Base for drawn plugins: size and position come from the layout item found at attach, and
 * repaints go through the render engine. It keeps the ids of the animations it starts in a slot
 * array where -1 marks a free slot. The array grows by three when full and shrinks by three once
 * six or more slots are free. This lets setArea move every live animation along with the plugin,
 * and lets stop and release remove them all. setShown shifts the shown child rows by the item
 * height and announces a visibility change.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.SkinImages;
import com.motorola.synerj.ui.widget.Area;

import app.ui.LayoutItem;
import app.ui.RenderEngine;
import app.ui.PluginManager;
import app.ui.EventType;
import app.ui.EventEngine;
import app.ui.AnimationListener;

public abstract class AbstractUIPlugin extends AbstractPlugin implements UIPlugin, AnimationListener {
    public boolean visible;
    /**
     * Number of -1 slots in animationIds as counted by showAnimation and removeAnimation.
     */
    public int freeSlotCount;
    /**
     * Ids of animations started through showAnimation; -1 is an empty slot, and the array is null
     * until the first animation or after stop.
     */
    private int animationIds[];
    public final static EventType visibilityChangedEvent = new EventType("bi.plugin.AbstractUIPlugin.VISIBILITY_CHANGED_EVENT");

    public AbstractUIPlugin() {
    }

    public void setData(Object data) {
        super.setData(data);
        freeSlotCount = 0;
    }

    public void release() {
        stop();
        super.release();
    }

    public final void requestRepaint() {
        RenderEngine.getInstance().repaintPlugin(this);
    }

    public int getWidth() {
        if (layoutItem != null) {
            return layoutItem.width;
        }
        return 0;
    }

    public int getHeight() {
        if (layoutItem != null) {
            return layoutItem.height;
        }
        return 0;
    }

    public void resize(int width, int height) {
    }

    public SkinImages getSkinImages() {
        return null;
    }

    public void addNotify() {
    }

    public void removeNotify() {
    }

    public void setArea(Area area) {
        // Captured before the layout item changes, so the region the plugin used to cover is
        // repainted after the move.
        Area oldArea = new Area(layoutItem.x, layoutItem.y, layoutItem.width, layoutItem.height);
        if (area != null && (oldArea.x != area.x || oldArea.y != area.y || oldArea.width != area.width || oldArea.height != area.height)) {
            layoutItem.setArea(area);
            if (animationIds != null) {
                // Animations were placed at absolute positions, so they are shifted by the same
                // delta: moving x from 10 to 25 moves each live animation 15 pixels right.
                int dx = area.x - oldArea.x;
                int dy = area.y - oldArea.y;
                for (int i = animationIds.length; --i >= 0; ) {
                    if (animationIds[i] != -1) {
                        applyOffset(animationIds[i], dx, dy);                        
                    }
                }
            }
            RenderEngine.getInstance().repaintArea(oldArea);
        }
    }

    public boolean setShown(boolean shown) {
        // Compared before the assignment below; only a real change moves children and sends the
        // event, while the repaint is requested on every call.
        boolean visibilityChanged = layoutItem.visible != shown;
        layoutItem.visible = shown;
        // Offsets are applied to each row's baseY, not its current y: with height 30 and baseY
        // 100, a shown row goes to 70 when showing and 130 when hiding.
        int offset = shown ? -layoutItem.height : layoutItem.height;
        if (visibilityChanged) {
            if (layoutItem.children != null) {
                for (int i = layoutItem.children.length; --i >= 0; ) {
                    LayoutItem row = layoutItem.children[i];
                    if (row.shown) {
                        int newY = row.baseY + offset;
                        Area area = new Area(row.baseX, newY, row.width, row.height);
                        // Each shown child row's plugin is looked up by its pluginId and must be a
                        // UIPlugin for the cast.
                        UIPlugin plugin = (UIPlugin)PluginManager.getInstance().getPlugin(row.pluginId);
                        plugin.setArea(area);
                    }
                }
            }
            // Carries 1 for shown and 0 for hidden, with this plugin's id as data.
            EventEngine.sendEventWithData(visibilityChangedEvent, shown ? 1 : 0, pluginId);
        }
        requestRepaint();
        return layoutItem.visible;
    }

    public void showNotify() {
    }

    public void hideNotify() {
    }

    public boolean show() {
        // visible is kept apart from layoutItem.visible, which setShown updates.
        visible = true;
        setShown(true);
        return true;
    }

    public final int showAnimation(Animation a, int x, int y) {
        // x and y are relative to the plugin; the render engine gets absolute coordinates.
        int animationId = RenderEngine.getInstance().addAndFindAnimation(a, layoutItem.x + x, layoutItem.y + y);
        if (animationIds != null) {
            // With no free slot the array grows by three: a full array of 3 becomes 6, the new id
            // goes at index 3, and slots 4 and 5 stay free.
            if (freeSlotCount == 0) {
                int temp[] = new int[animationIds.length + 3];
                for (int i = animationIds.length; --i >= 0; ) {
                    temp[i] = animationIds[i];
                }
                for (int i = temp.length; --i >= animationIds.length; ) {
                    temp[i] = -1;
                }
                temp[animationIds.length] = animationId;
                animationIds = temp;
                freeSlotCount = 2;
            } else {
                // Otherwise the highest-index free slot is reused.
                for (int i = animationIds.length; --i >= 0; ) {
                    if (animationIds[i] == -1) {
                        animationIds[i] = animationId;
                        freeSlotCount--;
                        break;
                    }
                }
            }
        } else {
            // First animation: three slots, with the id at index 0 and two free.
            animationIds = new int[3];
            animationIds[0] = animationId;
            for (int i = 1; i < animationIds.length; i++) {
                animationIds[i] = -1;
            }
            freeSlotCount = 2;
        }
        return animationId;
    }

    public final void removeAnimation(int aid) {
        if (animationIds != null) {
            for (int i = animationIds.length; --i >= 0; ) {
                // Only the first matching slot is cleared, and the render engine removes the id
                // only if it was found here.
                if (animationIds[i] == aid) {
                    animationIds[i] = -1;
                    freeSlotCount++;
                    RenderEngine.getInstance().removeAnimation(aid);
                    break;
                }
            }
            // Shrinks by three: live ids are copied to the front in reverse order and the rest are
            // set to -1. Length 9 with 2 live becomes length 6, with 2 live slots and 4 free.
            if (freeSlotCount >= 6) {
                int[] temp = new int[animationIds.length - 3];
                int workingIndex = 0;
                for (int i = animationIds.length; --i >= 0; ) {
                    if (animationIds[i] != -1) {
                        temp[workingIndex++] = animationIds[i];
                    }
                }
                freeSlotCount = temp.length - workingIndex;
                for (int i = temp.length; --i >= workingIndex; ) {
                    temp[i] = -1;
                }
                animationIds = temp;
            }
        }
    }
    
    public static void applyOffset(int animationId, int dx, int dy) {
        RenderEngine.getInstance().moveAnimation(animationId, dx, dy);
    }
    
    public final void stop() {
        if (animationIds != null) {
            // Each live id goes through removeAnimation; the array is then dropped, so the next
            // showAnimation starts with three new slots.
            for (int i = animationIds.length; --i >= 0; ) {
                if (animationIds[i] != -1) {
                    removeAnimation(animationIds[i]);
                }
            }
            freeSlotCount = 0;
            animationIds = null;
        }
    }
}
