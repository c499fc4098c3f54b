/*
 * Implements the home icon for one of four directions, chosen by plugin id in applyId. That step
 * sets the home key, the key code that flashes the icon, the skin image and area ids, and
 * homeIndex. refreshIcons adds the skin overlay images and areas, then setSelected(false) picks
 * the resting image, area and overlay and resizes the plugin to the drawn area. paint draws only
 * while blinking is true, turning absolute skin coordinates into coordinates relative to
 * drawnArea.
 */
package com.motorola.wireless.bi.plugin.dp_lc_common;

import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;

import app.ui.EventEngine;
import app.ui.LogFacade;
import app.ui.RenderEngine;

import javax.microedition.lcdui.Image;

public class BasicHomeIconPlugin extends AbstractHomeIconPlugin {
    /**
     * Read once when the class loads.
     */
    public static boolean skinning15Enabled = Skin.isSkinning15Enabled();

    public String upPluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.up";
    public String rightPluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.right";
    public String downPluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.down";
    public String leftPluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.left";

    private Area currentArea;

    public Area restArea;
    public Area pressedArea;
    private Area clipArea;
    private Area drawnArea;

    private Image overlayImage;
    private Image restOverlay;
    private Image pressedOverlay;
    
    private int restImageId;
    private int pressedImageId;
    private int restAreaId;
    private int pressedAreaId;
    private int iconAreaId;
    
    public final void setData(Object o) {
        super.setData(o);
        
        // Key-down events are what let the parent's handleEvent match keyCodes and flash the icon.
        EventEngine.registerHandler(RenderEngine.KEYDOWN_EVENT, this);
    }
    
    public final boolean setShown(boolean val) {
        // When the parent call returns false, the layout item is marked dirty. The returned value
        // is passed through unchanged.
        if (!(val = super.setShown(val))) {
            layoutItem.dirty = true;
        }
        
        return val;
    }
    
    public final void applyId(Object data) {
        // An unrecognised id throws, which stops attach before the icon set is loaded. Example:
        // left gives homeKey 27, which mappingHomeKey turns into index 2, and key code -2.
        if (this.leftPluginId.equals(data)){
            this.homeKey = 27;
            this.keyCodes = new int[] {-2};

            this.iconAreaId = 37;
            this.selectedAreaId = 41;
            this.restImageId = 190;
            this.pressedImageId = 194;
            this.restAreaId = 182;
            this.pressedAreaId = 186;
            homeIndex = 1;
        } else if (this.upPluginId.equals(data)) {
            this.homeKey = 25;
            this.keyCodes = new int[] {-1};
            
            this.iconAreaId = 35;
            this.selectedAreaId = 39;
            this.restImageId = 189;
            this.pressedImageId = 193;
            this.restAreaId = 181;
            this.pressedAreaId = 185;
            
            homeIndex = 0;
        } else if (this.downPluginId.equals(data)) {
            this.homeKey = 26;
            this.keyCodes = new int[] {-6};
            
            this.iconAreaId = 36;
            this.selectedAreaId = 40;
            this.restImageId = 192;
            this.pressedImageId = 196;
            this.restAreaId = 184;
            this.pressedAreaId = 188;
            
            homeIndex = -1;
        } else if (this.rightPluginId.equals(data)) {
            this.homeKey = 28;
            this.keyCodes = new int[] {-5};
            
            this.iconAreaId = 38;
            this.selectedAreaId = 42;
            this.restImageId = 191;
            this.pressedImageId = 195;
            this.restAreaId = 183;
            this.pressedAreaId = 187;
            
            homeIndex = 2;
        } else {
            throw new IllegalArgumentException("Cannot recognize plugin id = " + data);
        }
    }
    
    public final void refreshIcons() {
        super.refreshIcons();

        // Both overlays are read on each refresh so setSelected can swap them without reading the
        // skin.
        this.restOverlay = Skin.getImageProperty(this.restImageId);
        this.pressedOverlay = Skin.getImageProperty(this.pressedImageId);

        this.loadAreas();
        this.setSelected(false);
        this.requestRepaint();
    }
    
    public final void loadAreas() {
        this.iconArea = Skin.getAreaProperty(this.iconAreaId);
        this.restArea = Skin.getAreaProperty(this.restAreaId);
        this.selectedArea = Skin.getAreaProperty(this.selectedAreaId);
        this.pressedArea = Skin.getAreaProperty(this.pressedAreaId);
    }
    
    public void paint(UIGraphics graphics) {
        if (blinking) {
            try {
                // dx, dy moves from absolute coords -> relative coords
                int dx = drawnArea.x;
                int dy = drawnArea.y;
                // Anchor 3 centres the icon in currentArea. Anchor 20 places the overlay by its
                // top-left corner at clipArea.
                graphics.drawImage(this.activeImage,
                        (this.currentArea.x - dx) + (this.currentArea.width >> 1),
                        (this.currentArea.y - dy) + (this.currentArea.height >> 1),
                        3);

                if (skinning15Enabled) {
                    graphics.drawImage(overlayImage, clipArea.x - dx, clipArea.y - dy, 20);
                }
            } catch (Exception e) {
                LogFacade.logWarn("BasicHomeIconPlugin.paint " + e + "(" + activeImage + currentArea + overlayImage + clipArea);
            }
        }
    }
    
    /**
     * Returns the bounding box, or the other area when one is null. Example: (0,0,10,10) and
     * (5,5,10,10) give (0,0,15,15).
     */
    private static Area unionArea(Area a, Area b) {
        if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        }

        int x = Math.min(a.x, b.x);
        int y = Math.min(a.y, b.y);
        int xe = Math.max(a.x + a.width, b.x + b.width);
        int ye = Math.max(a.y + a.height, b.y + b.height);
        return new Area(x, y, xe - x, ye - y);
    }
    
    public final void updateIconsShown() {
        super.updateIconsShown();

        // iconsShown is applied only while visible; otherwise show() applies it later.
        if (this.visible) {
            this.setShown(iconsShown);
        }
    }

    public final void setSelected(boolean val) {
        // The pressed state uses the selected icon, area and pressed overlay; the rest state uses
        // the normal ones. drawnArea becomes the origin that paint subtracts.
        if (val) {
            this.activeImage = this.selectedIcon;
            this.currentArea = this.selectedArea;
            this.overlayImage = pressedOverlay;
            this.clipArea = this.pressedArea;
        } else {
            this.activeImage = this.icon;
            this.currentArea = this.iconArea;
            this.overlayImage = restOverlay;
            this.clipArea = this.restArea;
        }
        
        // Should draw: iconSet | restoverlay and pressedoverlay
        // both overlays will be drawn at respective pixel coords.
        // be sure setArea big enough to include these images
        
        this.drawnArea = skinning15Enabled ? unionArea(this.currentArea, clipArea) : currentArea;
        this.setArea(this.drawnArea);
    }
}
