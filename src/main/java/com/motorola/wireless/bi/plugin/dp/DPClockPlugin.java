/*
 * Supplies skin-defined areas for the clock and its text. The text area is shifted one pixel right
 * and down, and is null while the layout is busy.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.plugin.dp_lc_common.BaseClockPlugin;

import app.ui.Layout;

public class DPClockPlugin extends BaseClockPlugin {

	public final Area createClockArea() {
		return Skin.getAreaProperty(26);
	}

	public final Area createTextArea() {
		if(!Layout.getLayout().busy) {
			Area area = Skin.getAreaProperty(47);
			++area.x;
			++area.y;
			return area;
		}
		return null;
	}
}
