/*
 * Places an idle line plugin from a skin area property, with refresh choosing the alignment before
 * the area is recomputed. When the network reports a logo and setting 53 is on, the area moves
 * right by the logo plugin's width; otherwise it moves one pixel right and down.
 */
package com.motorola.wireless.bi.plugin.dp;

import com.motorola.synerj.svc.device.Network;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.plugin.AbstractIdleLinePlugin;
import com.motorola.wireless.bi.plugin.AbstractUIPlugin;

import app.ui.LayoutItem;
import app.ui.PluginManager;
import app.ui.SimpleSettings;

public abstract class AbstractDPIdleLinePlugin extends AbstractIdleLinePlugin {

	public final void onLayout() {
		settingId = 47;
	}

	public final void refresh() {
		// The alignment is 2 when setting 53 is on or the int under settingId (47 after onLayout)
		// is zero, and 0 otherwise.
		alignment = (SimpleSettings.getBoolean(53) || 0 == SimpleSettings.getInt(settingId)) ? 2
				: 0;
		invalidate();
		super.refresh();
	}

	public final void invalidate() {
		super.invalidate();
		Area area = Skin.getAreaProperty(skinPropertyIds[0]);
		if(Network.getInstance().isLogoAvailable() && SimpleSettings.getBoolean(53)) {
			LayoutItem logo = ((AbstractUIPlugin) PluginManager.getInstance().getPlugin("com.motorola.wireless.bi.plugin.dp.CarrierLogoPlugin.theOne")).layoutItem;
			area = new Area(area.x + logo.width, area.y, area.width, area.height);
		}
		else {
			++area.x;
			++area.y;
		}
		setArea(area);
	}
}
