/*
 * Plugin contract that is also a widget and can be given a screen area.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.widget.Area;
import com.motorola.synerj.ui.widget.Widget;

public interface UIPlugin extends GraphicPlugin, Widget {

	void setArea(Area area);
}
