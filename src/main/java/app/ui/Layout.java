package app.ui;

import java.util.NoSuchElementException;

/**
 * An abstract layout. The current layout instance is built by loading
 * the class Layout_<id> for the configured layout id via Class.forName().
 */
public class Layout
{
	// true if the object needs to be reloaded (see getLayout())
	private static boolean loading = true;

	// the current layout object. obtained from Layout.getLayout()
	private static Layout instance;

	// the layout identifier used to load the layout class
	private String layoutId;

	// a user-defined plug-in to be used if the current layout does not support all plugin types	
	private Object defaultPlugin;

	// the layout content
	public LayoutItem[] items;

	// a reference to an item that is going to be focused on
	public LayoutItem focusItem;

	// the device content detail
	public LayoutItem[][] rows;

	// the number of items
	public int itemCount;

	// the number of visible items currently on display
	public int visibleCount;

	// true while the layout is busy (see isIdle())
	public boolean busy;

	{
		busy = false;
	}

	/**
	 * Marks the current layout so that it is reloaded on the next
	 * call to getLayout().
	 */

	public static void invalidate()
	{
		loading = true;
	}

	/**
	 * Default constructor.
	 * 
	 * @param layoutId is the value of the layout identifier as specified
	 *            in the configuration file.
	 */

	public Layout(String layoutId)
	{
		this.layoutId = layoutId;
	}

	/**
	 * Obtains the current layout, loading it again if it has been
	 * invalidated.
	 */

	public static synchronized Layout getLayout()
	{
		while (loading || instance == null) {
			loading = false;
			//Finds the layout class
			System.currentTimeMillis();
			String type = getLayoutId();
			try {
				instance = (Layout) Class.forName("com.motorola.wireless.bi.fw.Layout_" + type).newInstance();
			} catch (Exception ux) {
				String msg;
				LogFacade.logError(msg = "Layout class for id " + type + " could not be loaded: " + ux);
				throw new RuntimeException(msg);
			}
		}
		return instance;
	}

	private static String getLayoutId()
	{
		return SimpleSettings.getString(3);
	}

	/**
	 * Finds a LayoutItem by its key.
	 * 
	 * @param key the key of the item
	 * @return a LayoutItem having the given key. If none is found, an
	 *         exception will be generated.
	 * @throws NoSuchElementException if no item matches the given key
	 */

	public final LayoutItem findItem(Object key)
	{
		if (key != null) {
			for (int i = items.length; --i >= 0;) {
				if (items[i].pluginId.equals(key)) {
					return items[i];
				}
			}
		}
		throw new NoSuchElementException("getLayoutItem cannot find " + key + " in layout " + layoutId);
	}

	/**
	 * Gets a value at the given index of the item with the given key.
	 * If the item is not found or not focusable, the default plug-in is
	 * returned instead.
	 */

	public final Object getValue(Object key, int index)
	throws IllegalArgumentException
	{
		LayoutItem item;
		try {
			item = findItem(key);
		} catch (NoSuchElementException x) {
			item = null;
		}

		if (item != null && item.focusable) {
			return item.valueAt(index);
		}

		// no usable item: fall back to the default plugin
		return getDefaultPlugin();
	}

	/**
	 * Gets the default plugin to be used if the one being requested is
	 * not available.
	 */

	private Object getDefaultPlugin()
	{
		if (defaultPlugin == null) {
			defaultPlugin = SimpleSettings.getStringByKey("DP.Custom.DefaultPlugin." + getLayoutId());
		}
		return defaultPlugin;
	}

	/**
	 * Finds the items whose ref label equals the given one (or that have
	 * no ref if the given one is null).
	 */

	public final LayoutItem[] findItems(Object ref, boolean selectableOnly)
	{
		LayoutItem[] temp = new LayoutItem[itemCount];

		int count = 0;
		for (int i = itemCount; --i >= 0;) {
			if (!((ref == null && items[i].parent == null) || (ref != null && items[i].parent != null && ref.equals(items[i].parent.pluginId)))) {
				continue;
			}

			// selectable items only, if requested
			if (selectableOnly && !items[i].active) {
				continue;
			}

			temp[count++] = items[i];
		}

		LayoutItem[] selectables = new LayoutItem[count];
		System.arraycopy(temp, 0, selectables, 0, count);
		return selectables;
	}

	public String toString()
	{
		return super.toString() + '/' + layoutId;
	}

	/**
	 * Signals if the layout is idle, i.e. not busy.
	 * 
	 * @return true if the layout is not busy
	 */

	public final boolean isIdle()
	{
		return !busy;
	}
}
