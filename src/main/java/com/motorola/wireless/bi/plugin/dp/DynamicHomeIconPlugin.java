/*
 * Draws one of three home-screen icons (left, center or right, chosen by applyId) and manages its
 * focus and highlight state. show loads the shared background image, decides visibility from media
 * playback or a setting, and replays any focus move that arrived while the icon was hidden.
 * getNextFocus takes focus: the center icon hands events to the FocusManager and paints its
 * background, while a side icon activates and flashes. flashIcon and a delayed HighlightReset post
 * homeIconRepaint, which each instance registered in setData turns into requestRepaint.
 * centerFocused and active are static, so all instances share them.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.fw.FocusManager;
import com.motorola.wireless.bi.plugin.Focusable;
import com.motorola.wireless.bi.plugin.dp_lc_common.AbstractHomeIconPlugin;

import app.ui.EventEngine;
import app.ui.FeedApplication;
import app.ui.EventType;
import app.ui.Layout;
import app.ui.LogFacade;
import app.ui.MediaStateWatcher;
import app.ui.PluginManager;
import app.ui.PooledThread;
import app.ui.SimpleSettings;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class DynamicHomeIconPlugin extends AbstractHomeIconPlugin implements Focusable {
	public static final EventType homeIconRepaint = new EventType("com.motorola.wireless.bi.plugin.dp.HOME_ICON_REPAINT");
	/**
	 * Loaded lazily by show and shared by all instances; stays null if loading fails, and show
	 * then tries again on its next call.
	 */
	private static Image bgImage;
	/**
	 * Static, so the center icon's focus state is also seen by the left and right instances when
	 * they paint.
	 */
	private static boolean centerFocused = false;
	private boolean hasPending = false;
	private int pendingDirection = -1;
	/**
	 * Shared by all instances; set by a side icon's getNextFocus or by setSelected(true), and
	 * cleared by setSelected(false) or HighlightReset.
	 */
	public static boolean active = false;
	private boolean showHighlight = false;
	
	/**
	 * Maps a plugin id (left, center or right) to its home key, area id,
	 * home index and extra key codes.
	 */
	public final void applyId(final Object pluginId) {
		if ("com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.left".equals(pluginId)) {
			homeKey = 27;
			selectedAreaId = 41;
			homeIndex = 1;
			// extra key codes;
			keyCodes = new int[]{};
			
		} else if ("com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center".equals(pluginId)) {
			// Key 25 marks the center icon; paint and getNextFocus test homeKey against it.
			homeKey = 25;
			selectedAreaId = 39;
			homeIndex = 0;
			// extra key codes;
			keyCodes = new int[]{-20,-1};
			
		} else if ("com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.right".equals(pluginId)) {
			homeKey = 28;
			selectedAreaId = 42;
			homeIndex = 2;
			// extra key codes;
			keyCodes = new int[]{};
			
		} else {
			throw new IllegalArgumentException("Cannot recognize plugin id = " + pluginId);
		}
	}

	public final void loadArea() {
		// selectedArea must be loaded before setArea, which reads its width and height.
		selectedArea = Skin.getAreaProperty(selectedAreaId);

		setArea(new Area(layoutItem.x, layoutItem.y, layoutItem.width, layoutItem.height));
	}

	public final void setData(final Object param) {
		super.setData(param);
		// homeIconRepaint is handled in handleEvent, while the init event passes through to the
		// superclass.
		EventEngine.addTypedHandler(PluginManager.PLUGIN_INIT_EVENT,this);
		EventEngine.addTypedHandler(homeIconRepaint,this);
		
	}

	public final void attach(final Layout layout) {
		super.attach(layout);
		layoutItem.attached = true;
	}
    
    public void handleEvent(Object source, int event, Object data) {
        if (homeIconRepaint == source) {
            requestRepaint();
        } else {
            super.handleEvent(source, event, data);
        }
    }

	public void paint(UIGraphics g) {

		// Reads as (centerFocused && center && !active) || showHighlight: the background shows
		// behind the focused, inactive center icon, or behind any icon while its highlight is on.
		if (centerFocused && (25 == homeKey) && !active || showHighlight) {
			g.drawImage(bgImage, getWidth() >> 1, getHeight() >> 1, 3);

		} 
		
		if (activeImage != null) {
			g.drawImage(activeImage, getWidth() >> 1, getHeight() >> 1, 3);
		}
	}

	/**
	 * Returns -1 when focus stays on the center icon or is deferred, 0 after a side icon
	 * activates, and the unchanged direction when the icon is neither visible nor has icons shown;
	 * e.g. a visible, attached left icon gets active and showHighlight set, flashes, and returns
	 * 0.
	 */
	public final int getNextFocus(int direction) {
		int rv = direction;
		if (visible) {
			if (layoutItem.attached) {
				if (25 == homeKey) {
					FocusManager focusManager = FocusManager.getInstance();
					focusManager.setEventHandler(this, 4);
					centerFocused = true;
					requestRepaint();
					rv = -1;
				} else {
					if (!active) {
						active = true;
						showHighlight = true;
					}
					flashIcon();
					rv = 0;
				}
			}

			clearPending();
		} else if (iconsShown) {
			rv = -1;
			setPending(direction);
		}

		return rv;
	}

	public final void resetFocus() {
		if (visible) {
			centerFocused = false;
			requestRepaint();
		}
		
		clearPending();
	}

	private void clearPending() {
		hasPending = false;
		pendingDirection = -1;
	}

	private void setPending(int direction) {
		hasPending = true;
		this.pendingDirection = direction;
	}

	public final boolean show() {
		visible = true;
		synchronized(this) {
			// Loaded only once; an IOException is logged and leaves bgImage null.
			if (bgImage == null) {
				try {
					bgImage = FeedApplication.loadImage("dc:icon_bg_h.png");
				} catch (IOException e) {
					LogFacade.logWarn("DynamicHomeIconPlugin.performMapping: could not load icons from resources: " + e);
				}
			}
		}

		updateIconsShown();
		
		// Replays a focus move deferred while hidden; since visible is now true, getNextFocus also
		// clears the pending state.
		if (hasPending) {
			getNextFocus(pendingDirection);
		}
		
		return true;
	}

	
	/**
	 * Updates whether the icons show.
	 */
	public final void updateIconsShown() {
		super.updateIconsShown();
		
		if (visible) {
        	// Shown only if icons are available and either media is playing or setting 147 is
        	// true.
        	boolean shown = iconsShown && (MediaStateWatcher.getInstance().mediaPlaying || SimpleSettings.getBoolean(147));
        	
        	setShown(shown);
        }
	}

	public final void refreshIcons() {
		super.refreshIcons();

		// Reloads the skin area after the superclass refresh, then resets to the unselected icon
		// and flags.
		loadArea();
		
		setSelected(false);
		requestRepaint();
	}
	
	
	public final void setSelected(boolean selected) {
		if (selected) {
			activeImage = selectedIcon;
			active = true;
			showHighlight = true;
		} else {
			activeImage = icon;
			active = false;
			showHighlight = false;
		}
	}
	
	public final void setArea(Area area) {
		// Grows the area to the larger of its own size and selectedArea's, keeping x and y; e.g.
		// an area of 40x30 with selectedArea 48x24 gives 48x30.
		Area al = new Area(area.x, area.y,
				Math.max(area.width, selectedArea.width),
				Math.max(area.height, selectedArea.height));

        selectedArea = centerArea(al, area);
		super.setArea(al);
	}
	
	/**
	 * When the icon is missing, clears the highlight after a short delay
	 * on a separate thread; then repaints.
	 */
	public final void flashIcon() {
		if (iconMissing) {
			// Clears showHighlight and active after 500 ms on a pooled thread.
			PooledThread.obtain(new HighlightReset(this, null), "DynamicHomeIconPlugin").start();
		}

		super.flashIcon();
		
		// Every instance that registered in setData repaints, not only this one.
		EventEngine.sendEvent(homeIconRepaint, 0);
	}

	/**
	 * Sets the highlight flag of the given plugin and returns the new value.
	 */
	public static boolean setHighlightFlag(DynamicHomeIconPlugin plugin, boolean showHighlight) {
		plugin.showHighlight = showHighlight;
		return showHighlight;
	}

	private static final class HighlightReset implements Runnable {
		private final DynamicHomeIconPlugin plugin;

		private HighlightReset(DynamicHomeIconPlugin plugin) {
			this.plugin = plugin;
		}

		public final void run() {
			try {
				// An interrupt is swallowed, so the reset simply happens early.
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			DynamicHomeIconPlugin.setHighlightFlag(this.plugin, false);
			// Clears the static flag, which affects all instances.
			DynamicHomeIconPlugin.active = false;
			EventEngine.sendEvent(DynamicHomeIconPlugin.homeIconRepaint, 0);
		}

		public HighlightReset(DynamicHomeIconPlugin plugin, HighlightResetKey marker) {
			this(plugin);
		}
	}

	private static final class HighlightResetKey {
	}
}
