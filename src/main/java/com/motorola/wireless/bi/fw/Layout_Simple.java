/*
 * Builds a fixed layout named "Simple" of fifteen plugin slots, all within the constructor. Each
 * slot is a LayoutItem created with this layout and given a plugin id and class name. Seven slots
 * have no parent. The other eight sit inside the background slot, and their absolute x and y are
 * found by adding their offsets to the background's. The items are gathered into the items array
 * and split across two rows, background becomes the focus item, and the counters are set last.
 */
package com.motorola.wireless.bi.fw;

import app.ui.Layout;
import app.ui.LayoutItem;

/**
 * Simple layout
 * 
 */
public class Layout_Simple extends Layout {
	public Layout_Simple() {
		super("Simple");
		
		// Every item is created up front, before any field is set, so that the items and rows
		// arrays below can hold the same objects that are configured further down.
		LayoutItem leftSoftKey = new LayoutItem(this);
		LayoutItem rightSoftKey = new LayoutItem(this);
		LayoutItem service = new LayoutItem(this);
		LayoutItem mtv = new LayoutItem(this);
		LayoutItem push = new LayoutItem(this);
		LayoutItem hardKeyPlugin = new LayoutItem(this);
		LayoutItem background = new LayoutItem(this);
		LayoutItem clock = new LayoutItem(this);
		LayoutItem carrierLine = new LayoutItem(this);
		LayoutItem statusLine = new LayoutItem(this);
		LayoutItem carrierLogo = new LayoutItem(this);
		LayoutItem homeLeft = new LayoutItem(this);
		LayoutItem homeUp = new LayoutItem(this);
		LayoutItem homeRight = new LayoutItem(this);
		LayoutItem homeDown = new LayoutItem(this);
		
		// initialize arrays
		items = new LayoutItem[] { leftSoftKey, rightSoftKey, service, mtv, push, hardKeyPlugin, background, clock, carrierLine, statusLine, carrierLogo, homeLeft, homeUp, homeRight, homeDown };
		
		// Each of the fifteen items appears in exactly one row: thirteen are in the first row, and
		// mtv and push make up the second.
		rows = new LayoutItem[][] {
			{ leftSoftKey, rightSoftKey, service, hardKeyPlugin, background, clock, carrierLine, statusLine,
				carrierLogo, homeLeft, homeUp, homeRight, homeDown },
			{ mtv, push }
		};
		
		// items without a parent
		leftSoftKey.parent= null;
		// Each plugin id is the class name plus a suffix, so two slots of one class, such as the
		// left and right soft keys, still get distinct ids.
		leftSoftKey.pluginId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.left";
		leftSoftKey.pluginClass = "com.motorola.wireless.bi.plugin.SoftButtonPlugin";
		leftSoftKey.active = true;
		rightSoftKey.parent = null;
		rightSoftKey.pluginId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.right";
		rightSoftKey.pluginClass = "com.motorola.wireless.bi.plugin.SoftButtonPlugin";
		rightSoftKey.active = true;
		service.parent = null;
		service.pluginId = "com.motorola.wireless.bi.plugin.dp.DPServicePlugin.theOne";
		service.pluginClass = "com.motorola.wireless.bi.plugin.dp.DPServicePlugin";
		mtv.parent = null;
		mtv.pluginId = "com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin.theOne";
		mtv.pluginClass = "com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin";
		push.parent = null;
		push.pluginId = "com.motorola.wireless.bi.fw.dp.PushWatcher.theOne";
		push.pluginClass = "com.motorola.wireless.bi.fw.dp.PushWatcher";
		hardKeyPlugin.parent = null;
		hardKeyPlugin.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.HardKeyPlugin.theOne";
		hardKeyPlugin.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.HardKeyPlugin";
		background.parent = null;
		background.pluginId = "com.motorola.wireless.bi.plugin.BackgroundPlugin.theOne";
		background.pluginClass = "com.motorola.wireless.bi.plugin.BackgroundPlugin";
				
		// group
		focusItem = background;
		// Background has to be placed before its children, because each child's absolute
		// coordinates read background.x and background.y. It sits 16 pixels above the origin and
		// is 176 by 220.
		background.visible = true;
		background.active = true;
		background.relativeX = 0;
		background.x = 0;
		background.relativeY = -16;
		background.y = -16;
		background.width = 176;
		background.height = 220;
		
		clock.parent = background;
		clock.pluginId = "com.motorola.wireless.bi.plugin.dp.DPBasicClockPlugin.theOne";
		clock.pluginClass = "com.motorola.wireless.bi.plugin.dp.DPClockPlugin";
		clock.visible = true;
		clock.active = true;
		clock.relativeX = 113;
		clock.x = background.x + 113;
		clock.relativeY = 155;
		// Absolute y is the parent's y plus the offset, so for the clock it is -16 + 155 = 139.
		clock.y = background.y + 155;
		clock.width = 60;
		clock.height = 39;
		
		carrierLine.parent = background;
		carrierLine.pluginId = "com.motorola.wireless.bi.plugin.dp.CarrierLinePlugin.theOne";
		carrierLine.pluginClass = "com.motorola.wireless.bi.plugin.dp.CarrierLinePlugin";
		carrierLine.visible = true;
		carrierLine.active = true;
		carrierLine.relativeX = 3;
		carrierLine.x = background.x + 3;
		carrierLine.relativeY = 18;
		carrierLine.y = background.y + 18;
		carrierLine.width = 170;
		carrierLine.height = 22;
		
		statusLine.parent = background;
		statusLine.pluginId = "com.motorola.wireless.bi.plugin.dp.StatusLinePlugin.theOne";
		statusLine.pluginClass = "com.motorola.wireless.bi.plugin.dp.StatusLinePlugin";
		statusLine.visible = true;
		statusLine.active = true;
		statusLine.relativeX = 3;
		statusLine.x = background.x + 3;
		statusLine.relativeY = 41;
		statusLine.y = background.y + 41;
		statusLine.width = 170;
		statusLine.height = 22;
		
		carrierLogo.parent = background;
		carrierLogo.pluginId = "com.motorola.wireless.bi.plugin.dp.CarrierLogoPlugin.theOne";
		carrierLogo.pluginClass = "com.motorola.wireless.bi.plugin.dp.CarrierLogoPlugin";
		carrierLogo.visible = true;
		carrierLogo.active = true;
		// The carrier logo has the same offset as the carrier line, (3, 18), so the two share a
		// top-left corner. At 44 pixels tall, the logo reaches y offset 62, which also covers the
		// status line starting at 41.
		carrierLogo.relativeX = 3;
		carrierLogo.x = background.x + 3;
		carrierLogo.relativeY = 18;
		carrierLogo.y = background.y + 18;
		carrierLogo.width = 44;
		carrierLogo.height = 44;
		
		homeLeft.parent = background;
		homeLeft.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.left";
		homeLeft.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin";
		homeLeft.visible = true;
		homeLeft.active = true;
		// The four home icons form a cross. Left and right share y offset 109, and up and down
		// share x offset 69. Each icon is 41 wide, so left ends at x 69 where up and down begin,
		// and right begins at 69 + 41 = 110.
		homeLeft.relativeX = 28;
		homeLeft.x = background.x + 28;
		homeLeft.relativeY = 109;
		homeLeft.y = background.y + 109;
		homeLeft.width = 41;
		homeLeft.height = 41;
		
		homeUp.parent = background;
		homeUp.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.up";
		homeUp.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin";
		homeUp.visible = true;
		homeUp.active = true;
		homeUp.relativeX = 69;
		homeUp.x = background.x + 69;
		homeUp.relativeY = 76;
		homeUp.y = background.y + 76;
		homeUp.width = 41;
		homeUp.height = 41;
		
		homeRight.parent = background;
		homeRight.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.right";
		homeRight.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin";
		homeRight.visible = true;
		homeRight.active = true;
		homeRight.relativeX = 110;
		homeRight.x = background.x + 110;
		homeRight.relativeY = 109;
		homeRight.y = background.y + 109;
		homeRight.width = 41;
		homeRight.height = 41;
		
		homeDown.parent = background;
		homeDown.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin.down";
		homeDown.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.BasicHomeIconPlugin";
		homeDown.visible = true;
		homeDown.active = true;
		homeDown.relativeX = 69;
		homeDown.x = background.x + 69;
		// Down starts at 143, which is 67 below up at 76, so the vertical pair leaves a gap where
		// left and right sit at 109.
		homeDown.relativeY = 143;
		homeDown.y = background.y + 143;
		homeDown.width = 41;
		homeDown.height = 41;
		
		// counters
		visibleCount = 3;
		// This count equals the fifteen entries in items and the fifteen spread across rows.
		itemCount = 15;
	}

}
