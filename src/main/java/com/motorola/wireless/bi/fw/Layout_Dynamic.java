/*
 * Builds one fixed screen description out of nineteen LayoutItem entries, all in the constructor.
 * Each entry names a plugin instance by id and class. Most also get a position, size, visibility
 * and active flag, and the focusable ones get up to five neighbour ids. Every entry is stored once
 * in items by index and once in exactly one of four rows, so both tables cover the same nineteen
 * objects. The BackgroundPlugin entry is the focus item and the parent of entries 11 to 18, whose
 * absolute y is its y plus their relativeY.
 */
package com.motorola.wireless.bi.fw;

import app.ui.Layout;
import app.ui.LayoutItem;

public class Layout_Dynamic extends Layout {

	public Layout_Dynamic() {
		super("Dynamic");
		// create items
		
		LayoutItem _item_0 = new LayoutItem(this);
		// Both tables are sized for what follows: nineteen slots for items[0] to items[18],
		// matching the itemCount set at the end, and four rows. Adding an entry means raising this
		// size and itemCount together.
		items = new LayoutItem[19];
		rows = new LayoutItem[4][];
		
		LayoutItem _item_1 = new LayoutItem(this);
		
		LayoutItem _item_2 = new LayoutItem(this);
		
		LayoutItem _item_3 = new LayoutItem(this);
		
		LayoutItem _item_4 = new LayoutItem(this);
		
		LayoutItem _item_5 = new LayoutItem(this);
		
		LayoutItem _item_6 = new LayoutItem(this);
		
		LayoutItem _item_7 = new LayoutItem(this);
		
		LayoutItem _item_8 = new LayoutItem(this);
		
		LayoutItem _item_9 = new LayoutItem(this);
		
		LayoutItem _item_10 = new LayoutItem(this);
		
		LayoutItem _item_11 = new LayoutItem(this);
		
		LayoutItem _item_12 = new LayoutItem(this);
		
		LayoutItem _item_13 = new LayoutItem(this);
		
		LayoutItem _item_14 = new LayoutItem(this);
		
		LayoutItem _item_15 = new LayoutItem(this);
		
		LayoutItem _item_16 = new LayoutItem(this);
		
		LayoutItem _item_17 = new LayoutItem(this);
		// Only this entry and _item_18 get a neighbours array of LayoutItem objects. It is filled
		// at the very end, once every entry exists; this single slot ends up holding _item_11.
		_item_17.neighbours = new LayoutItem[1];
		
		LayoutItem _item_18 = new LayoutItem(this);
		// These four slots are filled at the end with _item_11, _item_16, _item_17 and _item_15,
		// in that order.
		_item_18.neighbours = new LayoutItem[4];
		
		// add items
		busy = true;
		items[0] = _item_0;
		/* .SoftButtonPlugin */_item_0.parent = null;
		/* .SoftButtonPlugin */_item_0.pluginId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.left";
		/* .SoftButtonPlugin */_item_0.pluginClass = "com.motorola.wireless.bi.plugin.SoftButtonPlugin";
		/* .SoftButtonPlugin */_item_0.active = true;
		// The first row holds ten entries: the two soft buttons, the hard key, dynamic service,
		// focus manager and empty focusable entries, the background, and three of its children.
		// Entries are referenced here before their fields are set; the row holds the same objects
		// that get filled in below.
		rows[0] = new LayoutItem[] {
			_item_0, _item_1, _item_3, _item_4, _item_5, _item_9, _item_10, _item_12, _item_13, 
			_item_14
		};
		items[1] = _item_1;
		/* .SoftButtonPlugin */_item_1.parent = null;
		/* .SoftButtonPlugin */_item_1.pluginId = "com.motorola.wireless.bi.plugin.SoftButtonPlugin.right";
		/* .SoftButtonPlugin */_item_1.pluginClass = "com.motorola.wireless.bi.plugin.SoftButtonPlugin";
		/* .SoftButtonPlugin */_item_1.active = true;
		items[2] = _item_2;
		/* .MTVLifecyclePlugin */_item_2.parent = null;
		/* .MTVLifecyclePlugin */_item_2.pluginId = "com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin.theOne";
		/* .MTVLifecyclePlugin */_item_2.pluginClass = "com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin";
		// The second row holds the lifecycle, push watcher and DIPlugin entries.
		rows[1] = new LayoutItem[] {
			_item_2, _item_6, _item_18
		};
		items[3] = _item_3;
		/* .HardKeyPlugin */_item_3.parent = null;
		/* .HardKeyPlugin */_item_3.pluginId = "com.motorola.wireless.bi.plugin.dp_lc_common.HardKeyPlugin.theOne";
		/* .HardKeyPlugin */_item_3.pluginClass = "com.motorola.wireless.bi.plugin.dp_lc_common.HardKeyPlugin";
		items[4] = _item_4;
		/* .DPDynamicServicePlugin */_item_4.parent = null;
		/* .DPDynamicServicePlugin */_item_4.pluginId = "com.motorola.wireless.bi.plugin.dp.DPDynamicServicePlugin.theOne";
		/* .DPDynamicServicePlugin */_item_4.pluginClass = "com.motorola.wireless.bi.plugin.dp.DPDynamicServicePlugin";
		// Registers this layout's FocusManager under the id ending in FocusManager.theOne.
		items[5] = _item_5;
		/* .FocusManager */_item_5.parent = null;
		/* .FocusManager */_item_5.pluginId = "com.motorola.wireless.bi.fw.FocusManager.theOne";
		/* .FocusManager */_item_5.pluginClass = "com.motorola.wireless.bi.fw.FocusManager";
		items[6] = _item_6;
		/* .PushWatcher */_item_6.parent = null;
		/* .PushWatcher */_item_6.pluginId = "com.motorola.wireless.bi.fw.dp.PushWatcher.theOne";
		/* .PushWatcher */_item_6.pluginClass = "com.motorola.wireless.bi.fw.dp.PushWatcher";
		items[7] = _item_7;
		/* .ActionPlugin */_item_7.parent = null;
		/* .ActionPlugin */_item_7.pluginId = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.up";
		/* .ActionPlugin */_item_7.pluginClass = "com.motorola.wireless.bi.plugin.dp.ActionPlugin";
		// The third row holds the two ActionPlugin entries and the three DynamicHomeIconPlugin
		// entries.
		rows[2] = new LayoutItem[] {
			_item_7, _item_8, _item_15, _item_16, _item_17
		};
		/* .ActionPlugin */_item_7.focusable = true;
		// Both ActionPlugin entries are focusable, yet all five of their neighbour slots stay
		// null. Slots 0 to 4 are the same range that FocusManager.translateNavigationAction
		// returns.
		_item_7.neighbourIds = new Object[5];
		items[8] = _item_8;
		/* .ActionPlugin */_item_8.parent = null;
		/* .ActionPlugin */_item_8.pluginId = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.down";
		/* .ActionPlugin */_item_8.pluginClass = "com.motorola.wireless.bi.plugin.dp.ActionPlugin";
		/* .ActionPlugin */_item_8.focusable = true;
		/* .ActionPlugin */_item_8.neighbourIds = new Object[5];
		// This id is the exact string FocusManager.receive sends with action 7 when a plugin is
		// reached twice in one move. That fallback focus therefore lands on this entry. Slots 3
		// and 4 point to the up and down ActionPlugin entries.
		items[9] = _item_9;
		/* .EmptyFocusable */_item_9.parent = null;
		/* .EmptyFocusable */_item_9.pluginId = "com.motorola.wireless.bi.plugin.EmptyFocusable.theOne";
		/* .EmptyFocusable */_item_9.pluginClass = "com.motorola.wireless.bi.plugin.EmptyFocusable";
		/* .EmptyFocusable */_item_9.focusable = true;
		/* .EmptyFocusable */_item_9.neighbourIds = new Object[5];
		/* .EmptyFocusable */_item_9.neighbourIds[3] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.up";
		/* .EmptyFocusable */_item_9.neighbourIds[4] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.down";
		items[10] = _item_10;
		/* .BackgroundPlugin */_item_10.parent = null;
		/* .BackgroundPlugin */_item_10.pluginId = "com.motorola.wireless.bi.plugin.BackgroundPlugin.theOne";
		/* .BackgroundPlugin */_item_10.pluginClass = "com.motorola.wireless.bi.plugin.BackgroundPlugin";
		// The focus item is the background entry, which is not marked focusable. Its parent is
		// null, so its absolute y equals its relativeY: -17 + 1 = -16.
		focusItem = _item_10;
		/* .BackgroundPlugin */_item_10.visible = true;
		/* .BackgroundPlugin */_item_10.active = true;
		/* .BackgroundPlugin */_item_10.x = 0;
		/* .BackgroundPlugin */_item_10.relativeX = 0;
		/* .BackgroundPlugin */_item_10.relativeY = -16;
		/* .BackgroundPlugin */_item_10.y = -17 + 1;
		/* .BackgroundPlugin */_item_10.width = 176;
		/* .BackgroundPlugin */_item_10.height = 220;
		// Worked y: -16 + 178 = 162, and height 20 reaches 182. Its x equals relativeX because the
		// parent's x is 0. The class named here differs from the class part of the id.
		items[11] = _item_11;
		/* .DPDynamicClockPlugin */_item_11.parent = _item_10;
		/* .DPDynamicClockPlugin */_item_11.pluginId = "com.motorola.wireless.bi.plugin.dp.DPDynamicClockPlugin.theOne";
		/* .DPDynamicClockPlugin */_item_11.pluginClass = "com.motorola.wireless.bi.plugin.dp.DPClockPlugin";
		// The fourth row holds only the clock entry.
		rows[3] = new LayoutItem[] {
			_item_11
		};
		/* .DPDynamicClockPlugin */_item_11.visible = true;
		/* .DPDynamicClockPlugin */_item_11.active = true;
		/* .DPDynamicClockPlugin */_item_11.x = 3;
		/* .DPDynamicClockPlugin */_item_11.relativeX = 3;
		/* .DPDynamicClockPlugin */_item_11.relativeY = 178;
		/* .DPDynamicClockPlugin */_item_11.y = _item_11.parent.y
				+ 178;
		/* .DPDynamicClockPlugin */_item_11.width = 170;
		/* .DPDynamicClockPlugin */_item_11.height = 20;
		// Worked y: -16 + 18 = 2, and height 22 ends at 24.
		items[12] = _item_12;
		/* .CarrierLinePlugin */_item_12.parent = _item_10;
		/* .CarrierLinePlugin */_item_12.pluginId = "com.motorola.wireless.bi.plugin.dp.CarrierLinePlugin.theOne";
		/* .CarrierLinePlugin */_item_12.pluginClass = "com.motorola.wireless.bi.plugin.dp.CarrierLinePlugin";
		/* .CarrierLinePlugin */_item_12.visible = true;
		/* .CarrierLinePlugin */_item_12.active = true;
		/* .CarrierLinePlugin */_item_12.x = 3;
		/* .CarrierLinePlugin */_item_12.relativeX = 3;
		/* .CarrierLinePlugin */_item_12.relativeY = 18;
		/* .CarrierLinePlugin */_item_12.y = _item_12.parent.y
				+ 18;
		/* .CarrierLinePlugin */_item_12.width = 170;
		/* .CarrierLinePlugin */_item_12.height = 22;
		// Worked y: -16 + 41 = 25, one pixel below where the carrier line entry ends at 24.
		items[13] = _item_13;
		/* .StatusLinePlugin */_item_13.parent = _item_10;
		/* .StatusLinePlugin */_item_13.pluginId = "com.motorola.wireless.bi.plugin.dp.StatusLinePlugin.theOne";
		/* .StatusLinePlugin */_item_13.pluginClass = "com.motorola.wireless.bi.plugin.dp.StatusLinePlugin";
		/* .StatusLinePlugin */_item_13.visible = true;
		/* .StatusLinePlugin */_item_13.active = true;
		/* .StatusLinePlugin */_item_13.x = 3;
		/* .StatusLinePlugin */_item_13.relativeX = 3;
		/* .StatusLinePlugin */_item_13.relativeY = 41;
		/* .StatusLinePlugin */_item_13.y = _item_13.parent.y
				+ 41;
		/* .StatusLinePlugin */_item_13.width = 170;
		/* .StatusLinePlugin */_item_13.height = 22;
		// Worked y: -16 + 18 = 2, the same top as the carrier line entry. At x 0 with width 44, it
		// shares horizontal space with that entry, which starts at x 3.
		items[14] = _item_14;
		/* .CarrierLogoPlugin */_item_14.parent = _item_10;
		/* .CarrierLogoPlugin */_item_14.pluginId = "com.motorola.wireless.bi.plugin.dp.CarrierLogoPlugin.theOne";
		/* .CarrierLogoPlugin */_item_14.pluginClass = "com.motorola.wireless.bi.plugin.dp.CarrierLogoPlugin";
		/* .CarrierLogoPlugin */_item_14.visible = true;
		/* .CarrierLogoPlugin */_item_14.active = true;
		/* .CarrierLogoPlugin */_item_14.x = 0;
		/* .CarrierLogoPlugin */_item_14.relativeX = 0;
		/* .CarrierLogoPlugin */_item_14.relativeY = 18;
		/* .CarrierLogoPlugin */_item_14.y = _item_14.parent.y
				+ 18;
		/* .CarrierLogoPlugin */_item_14.width = 44;
		/* .CarrierLogoPlugin */_item_14.height = 44;
		// Worked y: -16 + 155 = 139. The three icon entries at x 0, 58 and 118 have widths 58, 60
		// and 58, so they tile 176 pixels, the background's width. For this left icon, slots 0 and
		// 2 name the center icon, slot 4 names DIPlugin and slot 3 names the up ActionPlugin.
		items[15] = _item_15;
		/* .DynamicHomeIconPlugin */_item_15.parent = _item_10;
		/* .DynamicHomeIconPlugin */_item_15.pluginId = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.left";
		/* .DynamicHomeIconPlugin */_item_15.pluginClass = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin";
		/* .DynamicHomeIconPlugin */_item_15.visible = true;
		/* .DynamicHomeIconPlugin */_item_15.active = true;
		/* .DynamicHomeIconPlugin */_item_15.x = 0;
		/* .DynamicHomeIconPlugin */_item_15.relativeX = 0;
		/* .DynamicHomeIconPlugin */_item_15.relativeY = 155;
		/* .DynamicHomeIconPlugin */_item_15.y = _item_15.parent.y
				+ 155;
		/* .DynamicHomeIconPlugin */_item_15.width = 58;
		/* .DynamicHomeIconPlugin */_item_15.height = 43;
		/* .DynamicHomeIconPlugin */_item_15.focusable = true;
		/* .DynamicHomeIconPlugin */_item_15.neighbourIds = new Object[5];
		/* .DynamicHomeIconPlugin */_item_15.neighbourIds[0] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DynamicHomeIconPlugin */_item_15.neighbourIds[2] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DynamicHomeIconPlugin */_item_15.neighbourIds[4] = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne";
		/* .DynamicHomeIconPlugin */_item_15.neighbourIds[3] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.up";
		// The center icon's slot 1 names the left icon and slot 2 the right icon. Slots 0 and 4
		// both name DIPlugin, and slot 3 names the up ActionPlugin.
		items[16] = _item_16;
		/* .DynamicHomeIconPlugin */_item_16.parent = _item_10;
		/* .DynamicHomeIconPlugin */_item_16.pluginId = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DynamicHomeIconPlugin */_item_16.pluginClass = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin";
		/* .DynamicHomeIconPlugin */_item_16.visible = true;
		/* .DynamicHomeIconPlugin */_item_16.active = true;
		/* .DynamicHomeIconPlugin */_item_16.x = 58;
		/* .DynamicHomeIconPlugin */_item_16.relativeX = 58;
		/* .DynamicHomeIconPlugin */_item_16.relativeY = 155;
		/* .DynamicHomeIconPlugin */_item_16.y = _item_16.parent.y
				+ 155;
		/* .DynamicHomeIconPlugin */_item_16.width = 60;
		/* .DynamicHomeIconPlugin */_item_16.height = 43;
		/* .DynamicHomeIconPlugin */_item_16.focusable = true;
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds = new Object[5];
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds[0] = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne";
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds[1] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.left";
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds[4] = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne";
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds[2] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.right";
		/* .DynamicHomeIconPlugin */_item_16.neighbourIds[3] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.up";
		// For the right icon, slots 0 and 1 name the center icon and slot 2 stays null. Slot 4
		// names DIPlugin and slot 3 the up ActionPlugin.
		items[17] = _item_17;
		/* .DynamicHomeIconPlugin */_item_17.parent = _item_10;
		/* .DynamicHomeIconPlugin */_item_17.pluginId = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.right";
		/* .DynamicHomeIconPlugin */_item_17.pluginClass = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin";
		/* .DynamicHomeIconPlugin */_item_17.visible = true;
		/* .DynamicHomeIconPlugin */_item_17.active = true;
		/* .DynamicHomeIconPlugin */_item_17.x = 118;
		/* .DynamicHomeIconPlugin */_item_17.relativeX = 118;
		/* .DynamicHomeIconPlugin */_item_17.relativeY = 155;
		/* .DynamicHomeIconPlugin */_item_17.y = _item_17.parent.y
				+ 155;
		/* .DynamicHomeIconPlugin */_item_17.width = 58;
		/* .DynamicHomeIconPlugin */_item_17.height = 43;
		/* .DynamicHomeIconPlugin */_item_17.focusable = true;
		/* .DynamicHomeIconPlugin */_item_17.neighbourIds = new Object[5];
		/* .DynamicHomeIconPlugin */_item_17.neighbourIds[0] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DynamicHomeIconPlugin */_item_17.neighbourIds[1] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DynamicHomeIconPlugin */_item_17.neighbourIds[4] = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne";
		/* .DynamicHomeIconPlugin */_item_17.neighbourIds[3] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.up";
		// Worked y: -16 + 138 = 122, and height 60 ends at 182. This spans the icon band from 139
		// to 182 at full width 176. Slots 0 and 3 name the center icon and slot 4 names the down
		// ActionPlugin.
		items[18] = _item_18;
		/* .DIPlugin */_item_18.parent = _item_10;
		/* .DIPlugin */_item_18.pluginId = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin.theOne";
		/* .DIPlugin */_item_18.pluginClass = "com.motorola.wireless.bi.plugin.dp.di.DIPlugin";
		/* .DIPlugin */_item_18.visible = true;
		/* .DIPlugin */_item_18.active = true;
		/* .DIPlugin */_item_18.x = 0;
		/* .DIPlugin */_item_18.relativeX = 0;
		/* .DIPlugin */_item_18.relativeY = 138;
		/* .DIPlugin */_item_18.y = _item_18.parent.y
				+ 138;
		/* .DIPlugin */_item_18.width = 176;
		/* .DIPlugin */_item_18.height = 60;
		/* .DIPlugin */_item_18.focusable = true;
		/* .DIPlugin */_item_18.neighbourIds = new Object[5];
		/* .DIPlugin */_item_18.neighbourIds[0] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DIPlugin */_item_18.neighbourIds[3] = "com.motorola.wireless.bi.plugin.dp.DynamicHomeIconPlugin.center";
		/* .DIPlugin */_item_18.neighbourIds[4] = "com.motorola.wireless.bi.plugin.dp.ActionPlugin.down";
		/* .DynamicHomeIconPlugin */_item_17.neighbours[0] = _item_11;
		/* .DIPlugin */_item_18.neighbours[0] = _item_11;
		/* .DIPlugin */_item_18.neighbours[1] = _item_16;
		/* .DIPlugin */_item_18.neighbours[2] = _item_17;
		/* .DIPlugin */_item_18.neighbours[3] = _item_15;
		// resolving layout
		visibleCount = 3;
		// Must equal the length of items and the number of entries assigned above, nineteen.
		itemCount = 19;
	}
}
