package app.ui;

/**
 * A node of the settings tree (UINodeTree): a list of child nodes (layout 10), a browser link
 * (11), a choice of values bound to a setting through its key (12) or an info screen (13).
 * Whether it is shown, greyed out or asks first comes from UiDisablingRules, by node id.
 */
public final class UINode {

	public int id;
	public int parentId;
	/** 10 list, 11 link, 12 choice, 13 info screen (UISettingsPlugin). */
	public int layout;
	/** 1 list node, 2 choice of applications, 0 other. */
	public int kind;
	public int childCount;
	/** Value index shown while the node is greyed out or its value is filtered; -1 none. */
	public int disabledBy = -1;
	public UINodeTree.UIKey key;
	public String label;
	public String baseLabel;
	/** UISettingsPlugin class of an info node, with the info codes and labels it is set up with. */
	public String className;
	public int[] codes;
	public String[] codeLabels;
	public ListOptions options;
	/** If set, a change waits (InfoDialog) for this event before its DetailScreen shows. */
	public EventType changeEvent;

	/** Settings whose value may be none of the listed ones (an application): shown as they are. */
	private static final int[] SPECIAL_KEYS = { 25, 26, 27, 28, 29, 30, 31 };

	/**
	 * Returns the array itself, so a change by the caller is seen by every caller.
	 */
	public static int[] specialKeys() {
		return SPECIAL_KEYS;
	}

	/** Nodes hold nothing that needs freeing: an open dialog may still show an old node. */
	public void release() {
	}

	/** The setting of a link node's URL. */
	public int getStringId() {
		return key.key;
	}

	/** The setting this node changes. */
	public int getChangeId() {
		return key.key;
	}

	public int getIndex() {
		return key.resolveIndex();
	}

	public void setIndex(int index) {
		key.select(index);
	}

	/** The next (or previous) value index that is not filtered, wrapping around. */
	public int resolveIndex(boolean next) {
		// Needs at least one value name: % n with n = 0 throws ArithmeticException.
		int n = key.valueNames.length;
		// A negative index starts the search at 0.
		int start = Math.max(getIndex(), 0);
		int i = start;
		do {
			// Adding n - 1 steps back by one without going negative; with n = 4, 0 becomes 3.
			i = (i + (next ? 1 : n - 1)) % n;
		} while (isFiltered(i) && i != start);
		return i;
	}

	public String getValue() {
		return key.getValueName();
	}

	public Object[] getItemsArray() {
		return key.values;
	}

	public String[] getLabels() {
		return key.valueNames;
	}

	public boolean hasTitle() {
		return label != null && label.length() > 0;
	}

	/** Value index i is not offered. */
	public boolean isFiltered(int i) {
		return UiDisablingRules.isHiddenChild(id, i);
	}

	public boolean isHidden() {
		return UiDisablingRules.isHidden(id);
	}

	/** Greyed out: choosing it shows its notice (getOption) instead. */
	public boolean isReadOnly() {
		return UiDisablingRules.isDisabled(id);
	}

	/** Title and text to confirm before a value is applied, or null. */
	public KeyValuePair getKeyValue() {
		return UiDisablingRules.getActionFor(id);
	}

	/** Notice of a greyed-out node, or null. */
	public NodeOption getOption() {
		return UiDisablingRules.getOptionFor(id);
	}
}
