package app.ui;

import com.motorola.synerj.ui.widget.Area;

/**
 * One slot of a Layout: the plugin that fills it (its id and class),
 * its place on the idle screen and, for focusable plugins, the ids of its
 * neighbours (index 0 = default, 1 = left, 2 = right, 3 = up, 4 = down).
 */
public final class LayoutItem
{
	public String pluginId;
	public String pluginClass;

	// the container plugin's item, null for a root item
	public LayoutItem parent;
	public LayoutItem[] children;

	public Object[] neighbourIds;
	public LayoutItem[] neighbours;

	// absolute position and size; relativeX/Y are counted from the parent
	public int x, y, width, height;
	public int relativeX, relativeY;
	public int offsetX, offsetY;
	public int baseX, baseY;
	public int slideOffset;

	// FocusManager's move serial that last reached this item
	public int serial;

	// active = the plugin is a graphic plugin
	public boolean active, visible, focusable, shown, attached, dirty, opaque, transparent;

	public LayoutItem(Layout layout)
	{
	}

	public void setArea(Area area)
	{
		x = area.x;
		y = area.y;
		width = area.width;
		height = area.height;
	}

	public Object valueAt(int index)
	{
		return neighbourIds[index];
	}
}
