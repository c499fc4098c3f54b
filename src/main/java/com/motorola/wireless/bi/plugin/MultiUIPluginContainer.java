/*
 * Groups several UI plugins under this plugin's layout item. addNotify looks up the layout items
 * nested under this plugin's id and fetches the matching plugin for each one, so the two arrays
 * stay aligned by index. The remove, show and hide notifications are forwarded to the children
 * from the last index down, and a child failure is rethrown as IllegalArgumentException naming its
 * index. Painting and the cover check walk the same arrays, so addNotify must run before any other
 * method here, because children is null until then.
 */
package com.motorola.wireless.bi.plugin;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;

import app.ui.Layout;
import app.ui.LayoutItem;
import app.ui.LogFacade;
import app.ui.PluginManager;

public class MultiUIPluginContainer extends AbstractUIPlugin {

	/**
	 * Parallel to childLayouts: children[i] is the plugin whose id is childLayouts[i].pluginId.
	 */
	private UIPlugin[] children;
	private LayoutItem[] childLayouts;

	// ///////////////////////////
	// Life Cycle
	// ///////////////////////////

	public final void addNotify() {
		super.addNotify();
		try {
			// A failed lookup or cast inside the loop surfaces as the IllegalArgumentException
			// below, and children may then hold only the higher-index entries.
			childLayouts = Layout.getLayout().findItems(pluginId, true);
			children = new UIPlugin[childLayouts.length];
			int i = children.length;
			while(--i >= 0) {
				children[i] = (UIPlugin) PluginManager.getInstance().getPlugin(childLayouts[i].pluginId);
				children[i].addNotify();
			}
		}
		catch(Exception ex) {
			throw new IllegalArgumentException("addNotify failed for " + pluginId + ":" + ex);
		}
	}

	public final void removeNotify() {
		int i = children.length;
		while(--i >= 0) {
			try {
				children[i].removeNotify();
			}
			catch(Exception ex) {
				// Throwing inside the loop stops the notification, so children with lower indexes
				// are not notified after a failure.
				throw new IllegalArgumentException("delete failed for " + i + " child of " + pluginId + ":" + ex);
			}
		}
	}

	public final void showNotify() {
		int i = children.length;
		while(--i >= 0) {
			try {
				children[i].showNotify();
			}
			catch(Exception ex) {
				throw new IllegalArgumentException("showNotify failed for " + i + " child of " + pluginId + ":" + ex);
			}
		}
	}

	public final void hideNotify() {
		int i = children.length;
		while(--i >= 0) {
			try {
				children[i].hideNotify();
			}
			catch(Exception ex) {
				throw new IllegalArgumentException("hideNotify failed for " + i + " child of " + pluginId + ":" + ex);
			}
		}
	}

	public final void setArea(Area area) {
		// Only this container's own layout item gets the area, and children keep the positions
		// stored in their own items.
		layoutItem.setArea(area);
	}

	// ///////////////////////////
	// Paint
	// ///////////////////////////

	/**
	 * Paint the children plugins. They are painted in reverse order so that children with the lowest indexes are painted on top of
	 * the ones with highest indexes.
	 */
	public void paint(UIGraphics g) {
		// The caller's clip is saved so that each child can be clipped to its own box and then
		// restored to the full clip.
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int clipRight = clipX + clipWidth;
		int clipBottom = clipY + clipHeight;
		int x0 = 0;
		int y0 = 0;
		int i = children.length;
		while(--i >= 0) {
			LayoutItem info = childLayouts[i];
			if (!info.visible) {
				continue;
			}
			int x1 = info.x;
			int y1 = info.y;
			int height = info.height;
			int width = info.width;
			// Children wholly outside the clip are skipped, and a touching edge counts as outside:
			// with a clip spanning x 0 to 100, a child at x=100 is skipped.
			if (x1 >= clipRight || y1 >= clipBottom || x1 + width <= clipX || y1 + height <= clipY) {
				continue;
			}
			// The translation is relative, because x0 and y0 hold the offset already applied.
			// Moving from a child at (10,20) to one at (40,20) translates by (30,0).
			g.translate(x1 - x0, y1 - y0);
			// Intersects the caller's clip with the child's box, in the child's coordinates.
			g.clipRect(0, 0, width, height);
			try {
				children[i].paint(g);
			}
			catch(Exception ex) {
				// A failing child is logged and skipped so that the remaining children still
				// paint.
				LogFacade.logWarn(ex + " in " + children[i] + ".paint()");
			}
			// Restore clip
			g.setClip(clipX - x1, clipY - y1, clipWidth, clipHeight);
			// Records the offset now in effect so that the next translate and the final undo are
			// relative to it.
			x0 = x1;
			y0 = y1;
		}
		// Restore translation
		g.translate(-x0, -y0);
	}

	/**
	 * Reports whether one visible, opaque child's box fully contains the current clip. A child
	 * that covers only part of it, or several children that cover it only together, still give
	 * false.
	 */
	public final boolean isClipCovered(UIGraphics g) {
		boolean opaque = false;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int clipRight = clipX + clipWidth;
		int clipBottom = clipY + clipHeight;
		int i = children.length;
		while(--i >= 0) {
			LayoutItem info = childLayouts[i];
			if (!info.visible || !info.opaque) {
				continue;
			}
			int x1 = info.x;
			int y1 = info.y;
			// The child must start at or before the clip's top-left corner and end at or after its
			// bottom-right corner. For example, a clip (5,5,10,10) is covered by a 20x20 child at
			// (0,0) but not by one at (6,0).
			if (x1 > clipX || y1 > clipY || x1 + info.width < clipRight || y1 + info.height < clipBottom) {
				continue;
			}
			opaque = true;
			break;
		}
		return opaque;
	}
}
