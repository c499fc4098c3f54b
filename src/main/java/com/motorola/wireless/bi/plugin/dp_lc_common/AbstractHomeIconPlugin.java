/*
 * Provides the base for home-screen icons that each show one menu item's image for a navigation
 * direction and flash it when their key is pressed. On first attach the subclass's applyId fills
 * homeKey, keyCodes and homeIndex; then the icon set is loaded, its images are read and visibility
 * is computed. Device activation, key-down and setting-change events re-run the matching steps of
 * that chain. flashIcon runs on a pooled thread and switches the shared static blinking flag and
 * the selected state on for 500 ms, then restores them.
 */
package com.motorola.wireless.bi.plugin.dp_lc_common;

import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;

import app.ui.ApplicationManager;
import app.ui.EventEngine;
import app.ui.InitGuard;
import app.ui.Layout;
import app.ui.LogFacade;
import app.ui.MediaStateWatcher;
import app.ui.MenuItem;
import app.ui.PooledThread;
import app.ui.RenderEngine;
import app.ui.SimpleSettings;

import javax.microedition.lcdui.Image;

public abstract class AbstractHomeIconPlugin extends AbstractUIPlugin {
    public int homeKey;
    public int[] keyCodes;
    public MenuItem iconSet;
    public int homeIndex;
    public boolean iconMissing;
    public Image icon;
    public Image selectedIcon;
    public Area iconArea;
    public Area selectedArea;
    public int selectedAreaId;
    public Image activeImage;
    public boolean iconsShown;
    /**
     * Shared by every instance: setShown writes it and flashIcon sets it and restores it.
     * BasicHomeIconPlugin.paint draws only while it is true.
     */
    public static boolean blinking = false;
    
    public void setData(Object o) {
        super.setData(o);
        EventEngine.registerHandler(MediaStateWatcher.deviceActivatedEvent, this);
    }
    
    /**
     * Registers for changes to the homeKey setting and to setting 46. Returns 0 on success, or
     * logs and returns 1 if registration throws.
     */
    public final int getCount() {
        try {
            SimpleSettings.getInstance().addSettingListener(this.homeKey, this);
            SimpleSettings.getInstance().addSettingListener(46, this);
            return 0;
        } catch (Exception e) {
            LogFacade.logWarn(this.pluginId + " init failed: " + e);
            return 1;
        }
    }
    
    /**
     * Removes the same two listeners that getCount added before the parent releases.
     */
    public final void release() {
        SimpleSettings.getInstance().removeSettingListener(this.homeKey, this);
        SimpleSettings.getInstance().removeSettingListener(46, this);
        super.release();
    }

    public final boolean hasFocus() {
        return true;
    }
    
    public void attach(Layout parent) {
        super.attach(parent);
        // applyId must run before loadIconSet and refreshIcons, because those read homeIndex and
        // homeKey, which it sets.
        if (this.isFirstAttach()) {
            applyId(this.pluginId);
            loadIconSet();
            updateIconsShown();
        }
    }
    
    /**
     * Copies the shown state into the static flag, so showing or hiding any icon plugin turns
     * drawing on or off for all of them.
     */
    public boolean setShown(boolean shown) {
        blinking = shown;
        return super.setShown(shown);
    }
    
    public final void invalidate() {
        super.invalidate();
        refreshIcons();
    }
    
    public void refreshIcons() {
        // mappingHomeKey throws IllegalArgumentException for a homeKey outside 25 to 28, for
        // example before applyId has set it. iconMissing becomes true when there is no alternate
        // image, and that makes flashIcon skip the animation.
        int index = this.mappingHomeKey(this.homeKey);
        
        this.icon = this.iconSet.getIconById(index);
        this.selectedIcon = this.iconSet.getAltIconById(index);
        this.iconMissing = this.selectedIcon == null;
    }
    
    private void loadIconSet() {
        // The standard application at homeIndex is used only when homeIndex is not -1 and media is
        // playing. Otherwise the menu item comes from the homeKey setting, so a plugin with
        // homeIndex -1 always uses the setting.
        this.iconSet = (homeIndex != -1) && MediaStateWatcher.getInstance().mediaPlaying
                ? ApplicationManager.getInstance().getStandardApplication(homeIndex)
                : (MenuItem)SimpleSettings.getObject(this.homeKey);
    }
    
    public void updateIconsShown() {
        // Icons are shown when media is playing or when setting 46 is 0. Subclasses override this
        // to apply the result.
        iconsShown = MediaStateWatcher.getInstance().mediaPlaying 
                || 0 == SimpleSettings.getInt(46);
    }
    
    public boolean show() {
        this.visible = true;
        this.updateIconsShown();
        
        this.requestRepaint();
        return true;
    }
    
    public abstract void setSelected(boolean value);
    public abstract void applyId(Object data);
    
    public void handleEvent(Object source, int id, Object data) {
        super.handleEvent(source, id, data);
        
        // The order matters: refreshIcons reads the iconSet that loadIconSet just replaced.
        if (MediaStateWatcher.deviceActivatedEvent == source) {
            loadIconSet();
            refreshIcons();
            updateIconsShown();
        } else if (RenderEngine.KEYDOWN_EVENT == source) {
            // Scans keyCodes from the end. The first match flashes once and stops the scan.
            for (int i = this.keyCodes.length; --i >= 0;) {
                if (this.keyCodes[i] == id) {
                    flashIcon();
                    break;
                }
            }
        } else if (SimpleSettings.SETTING_CHANGED_EVENT == source) {
            // Setting 46 only affects visibility. A change to the homeKey setting rebinds the menu
            // item, so both the set and its images are reloaded.
            if (46 == id) {
                this.updateIconsShown();
            } else if (this.homeKey == id) {
                loadIconSet();
                refreshIcons();
            }
        }
    }
    
    /**
     * When InitGuard.tryAcquire fails, no flash is started, so key presses during a running flash
     * are dropped. When the icon is missing, finishOnce runs at once with no animation.
     */
    public void flashIcon() {
        if (!this.iconMissing) {
            if (InitGuard.tryAcquire()) {
                PooledThread.obtain(new Runnable() {
                    public final void run() {
                        try {
                            // The previous flag is kept so it can be restored. If blinking was
                            // already on, only this plugin is repainted; otherwise the whole
                            // render engine repaints.
                            boolean wasBlinking = blinking;
                            blinking = true;
                            setSelected(true);
                            
                            if (wasBlinking) {
                                requestRepaint();
                            } else {
                                RenderEngine.getInstance().repaint();
                            }
                            
                            try {
                                // The selected image stays up for 500 ms. An interrupt only cuts
                                // the wait short.
                                Thread.sleep(500);
                            } catch (InterruptedException ire) {/* no-op */}
                            
                            blinking = wasBlinking;
                            setSelected(false);
                            
                            if (wasBlinking) {
                                requestRepaint();
                            } else {
                                RenderEngine.getInstance().repaint();
                            }
                        } finally {
                            // The guard is reset in finally, so a throw from setSelected or a
                            // repaint still frees it. finishOnce runs only after a normal finish.
                            InitGuard.reset();
                        }
                        InitGuard.finishOnce(iconSet);
                    }
                }, "AbstractHomeIconPlugin").start();
            }
        } else {
            InitGuard.finishOnce(this.iconSet);
        }
    }
    
    // Maps the home key setting (up, down, left, right) to the icon index
    private static int mappingHomeKey(int key) {
        switch (key) {
        case 25:
            return 0;
        case 26:
            return 1;
        case 27:
            return 2;
        case 28:
            return 3;
        default:
            throw new IllegalArgumentException("AbstractHomeIconPlugin.mappingHomeKey " + key);
        }
    }
   
    // Commonly used tool methods
    
    public static Area centerArea(Area iconArea, Area clippingArea) {
        // Returns an area of iconArea's size centred on clippingArea. Example: a 40x40 icon with a
        // clip at (10,10) sized 20x20 gives dx = dy = 10 and the result (0,0,40,40). The shift
        // rounds odd differences down.
        int dx = (iconArea.width - clippingArea.width) >> 1;
        int dy = (iconArea.height - clippingArea.height) >> 1;
       
        return new Area(clippingArea.x - dx, clippingArea.y - dy, iconArea.width, iconArea.height);
    }
}
