/*
 * Abstract menu entry whose label and icon are loaded on demand by subclasses and whose identity
 * is its integer id, used by both equals and hashCode. Activating it counts the use and posts a
 * launch event, and soft-button plugins receive its label for their command.
 */
package app.ui;

import com.motorola.wireless.bi.plugin.SoftButtonPlugin;

import javax.microedition.lcdui.Image;

public abstract class MenuItem {

	private static int idCounter = -1;

	public String label;

	public Image icon;

	public final int id;

	public int useCount;

	public static final EventType launchEvent = new EventType(
			"com.motorola.wireless.bi.fw.APPLICATION_LAUNCH_EVENT");

	public MenuItem() {
		// Post-decrement hands out -1, then -2, and so on, keeping default ids negative.
		this(idCounter--);
	}

	public MenuItem(int id) {
		this.id = id;
		new Integer(id);
	}

	public abstract Image getIconById(int i);

	public abstract Image getAltIconById(int i);

	public abstract void loadIcon();

	public abstract String loadLabel();

	public abstract String getLabelById(int i);

	public boolean activate() {
		useCount++;
		EventEngine.postEvent(launchEvent, 0, this);
		return true;
	}

	// forces a refresh of the label
	public void refresh() {
		loadLabel();
	}

	public final void clearCache() {
		icon = null;
		label = null;
	}

	public final Image getIcon() {
		// loadIcon is expected to fill icon; if it leaves it null, null is returned and loading is
		// tried again on the next call.
		if (icon == null) {
			loadIcon();
		}
		return icon;
	}

	public final String getLabel() {
		if (label == null) {
			loadLabel();
		}
		return label;
	}

	public final void ensureLoaded() {
		if (icon == null) {
			loadIcon();
		}
		if (label == null) {
			loadLabel();
		}
	}

	public final String toString() {
		return getLabel();
	}

	public void bindPlugin(ScrollItem p) {
		if (p instanceof SoftButtonPlugin) {
			SoftButtonPlugin b = (SoftButtonPlugin) p;
			b.addMenuEntry(getLabelById(b.commandId));
		}
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// A null or non-MenuItem argument throws inside the cast and falls to the catch, returning
		// false.
		try {
			return ((MenuItem) o).id == id;
		} catch (Exception e) {
			return false;
		}
	}

	public int hashCode() {
		return id;
	}

	public void unbindPlugin(ScrollItem p) {
		if (p instanceof SoftButtonPlugin) {
			((SoftButtonPlugin) p).removeMenuCommand();
		}
	}
}
