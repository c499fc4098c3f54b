/*
 * Builds a fixed settings menu of 42 nodes and serves each node's current value from the persisted
 * settings store. The constructor creates every node and its UIKey first, then fills each node's
 * id, parent id, label and value tables, and finally sets the child counts. Each UIKey caches the
 * index of the stored value inside its own values array. That index is loaded lazily on first read
 * and written back through SimpleSettings when the user selects an entry. Several nodes under
 * different roots bind the same setting key, and each of their UIKeys caches its index on its own.
 */
package app.ui;

/**
 * Settings menu nodes, linked into a tree through their parent ids.
 */
public final class UINodeTree {

	/** All nodes, indexed by their id */
	public UINode[] nodes;

	/** Binds a node to a settings key and the values that key can take. */
	public static final class UIKey {
		/**
		 * Settings id passed to SimpleSettings for reads and writes; -1 binds no setting, so load
		 * skips the lookup and only applies its default index.
		 */
		public final int key;
		/**
		 * Parallel to values: valueNames[i] is shown for values[i], so both arrays need the same
		 * length and order. While this is null, select does nothing and the getters return null.
		 */
		public String[] valueNames; // display names
		public Object[] values; // stored values
		/**
		 * -1 means not loaded yet; any read through resolveIndex loads it first.
		 */
		private int selected; // current index in that; -2 reads the setting directly
		private final UINode node;

		/**
		 * Starts unloaded, so nothing is read from settings until the first resolveIndex or reset.
		 */
		UIKey(UINode node, int key) {
			this.node = node;
			this.selected = -1;
			this.key = key;
		}

		/**
		 * Writes only on a real change, so reselecting the current index causes no settings write.
		 * A negative index is clamped to 0 after the comparison: select(-1) while index 0 is
		 * selected still differs from 0, so values[0] is written again. An index at or above
		 * values.length throws.
		 */
		public final void select(int index) {
			if (valueNames == null)
				return;
			if (this.selected != index) {
				if (index < 0) index = 0;
				this.selected = index;
				SimpleSettings.setObject(key, values[this.selected]);
			}
		}

		/**
		 * Drops the cached index and reloads it at once. Nodes 2 and 26 both bind key 46, for
		 * example, so a select on one leaves the other's cached index stale until this runs on it.
		 */
		public final void reset() {
			this.selected = -1;
			load();
		}

		/**
		 * Returns the index to display: the cached one, loaded on demand, unless the node has a
		 * disabledBy index and reports the cached index as filtered. In that case the disabledBy
		 * index replaces it. For node 2 (disabledBy 1), a filtered selection resolves to index 1.
		 */
		int resolveIndex() {
			if (this.selected == -1) this.load();
			switch (node.disabledBy) {
			case -1: // absolute value
				return this.selected;
			default:
				// The filter check receives -2 as well when the key is special, so
				// UINode.isFiltered decides what that means.
				if (node.isFiltered(this.selected)) {
					// use default
					return node.disabledBy;
				}
			}
			return this.selected;
		}

		/**
		 * Read-only nodes with a disabledBy index always show valueNames[disabledBy], without
		 * touching the cache. Otherwise the name comes from resolveIndex, or straight from the
		 * settings store for special keys.
		 */
		public final String getValueName() {
			if (valueNames == null)
				return null;
			if (node.disabledBy != -1) {
				try {
					// An out-of-range disabledBy is only logged here, and the code falls through
					// to the normal lookup below.
					if (node.isReadOnly()) {
						return valueNames[node.disabledBy];
					}
				} catch (IndexOutOfBoundsException e) {
					LogFacade.logWarn(
						"UINode$UIKey.getValueName disabledBy of element " + node.id
						+ " is set incorrectly: " + e
					);
				}
			}
			int idx = resolveIndex();
			// A special key that matched no value keeps -2, so there is no entry in valueNames to
			// show. Instead, the raw stored object's toString is displayed.
			if (idx == -2) {
				// special needs direct access to settings; a setting not stored yet shows no value
				Object value = SimpleSettings.getObject(key);
				return value == null ? null : value.toString();
			} else
				return valueNames[idx];
		}

		/**
		 * Plain lookup with no range check: idx must lie in 0..valueNames.length-1, or the array
		 * access throws.
		 */
		public final String getValueAt(int idx) {
			if (valueNames == null)
				return null;
			else
				return valueNames[idx];
		}

		/**
		 * Finds the stored value's position in values and caches it. The finally block guarantees
		 * that selected is never left at -1 afterwards, whether no setting is stored, nothing
		 * matches, or an exception is thrown.
		 */
		private void load() {
			try {
				if (key != -1) {
					final Object result = SimpleSettings.getObject(key);
					if (result == null) {
						return;
					}
					// Scans from the last entry down, so if values held duplicates the highest
					// index would win. For node 10 (values 1, 0, 2), a stored Integer 0 matches at
					// idx 1. A stored 5 runs idx below 0 and returns, and the finally block then
					// picks 0.
					int idx = values.length;
					do {
						if (--idx < 0) {
							return;
						}
						// Matching uses the stored object's equals, so the types must agree. Node
						// 22's values are the Strings "0", "1" and "2", so a stored Integer 0
						// would never match them.
						if (result.equals(values[idx])) {
							this.selected = idx;
							return;
						}
					} while (true);
				}
			} catch (Exception e) {
				LogFacade.logError("UINode$UIKey.initSetting: " + e);
				return;
			} finally {
				// Runs on every exit path, including the early returns above and the key == -1
				// case.
				if (this.selected == -1) {
					this.selected = isSpecial(key) ? -2 : 0;
				}
			}
		}

		/**
		 * Linear search of UINode.specialKeys() for the key.
		 */
		private static boolean isSpecial(final int key) {
			int idx = UINode.specialKeys().length;
			while (--idx >= 0) {
				if (key == UINode.specialKeys()[idx])
					return true;
			}
			return false;
		}
	}

	/**
	 * Runs in two phases: create all 42 nodes and their keys, then wire each node's fields. Each
	 * UIKey is given its node up front, because resolveIndex and getValueName read that node's
	 * disabledBy and filter state.
	 */
	public UINodeTree() {
		UINode node0 = new UINode();
		// Sized to the 42 nodes below; each node's id is also its index in this array.
		nodes = new UINode[42];
		UIKey key0 = new UIKey(node0, -1);
		UINode node1 = new UINode();
		UIKey key1 = new UIKey(node1, -1);
		UINode node2 = new UINode();
		UIKey key2 = new UIKey(node2, 46);
		// Sized here and filled during wiring; the two lengths must match the entries filled
		// later.
		key2.valueNames = new String[2];
		key2.values = new Object[2];
		UINode node3 = new UINode();
		UIKey key3 = new UIKey(node3, 25);
		UINode node4 = new UINode();
		UIKey key4 = new UIKey(node4, 26);
		UINode node5 = new UINode();
		UIKey key5 = new UIKey(node5, 27);
		UINode node6 = new UINode();
		UIKey key6 = new UIKey(node6, 28);
		UINode node7 = new UINode();
		UIKey key7 = new UIKey(node7, 29);
		UINode node8 = new UINode();
		UIKey key8 = new UIKey(node8, 30);
		UINode node9 = new UINode();
		UIKey key9 = new UIKey(node9, 31);
		UINode node10 = new UINode();
		UIKey key10 = new UIKey(node10, 48);
		key10.valueNames = new String[3];
		key10.values = new Object[3];
		UINode node11 = new UINode();
		UIKey key11 = new UIKey(node11, 49);
		key11.valueNames = new String[2];
		key11.values = new Object[2];
		UINode node12 = new UINode();
		UIKey key12 = new UIKey(node12, 47);
		key12.valueNames = new String[2];
		key12.values = new Object[2];
		UINode node13 = new UINode();
		UIKey key13 = new UIKey(node13, -1);
		// Parallel arrays: codes[i] is paired with codeLabels[i], filled by index during wiring.
		node13.codes = new int[3];
		node13.codeLabels = new String[3];
		UINode node14 = new UINode();
		UIKey key14 = new UIKey(node14, -1);
		UINode node15 = new UINode();
		UIKey key15 = new UIKey(node15, 64);
		UINode node16 = new UINode();
		UIKey key16 = new UIKey(node16, 65);
		UINode node17 = new UINode();
		UIKey key17 = new UIKey(node17, 180);
		UINode node18 = new UINode();
		UIKey key18 = new UIKey(node18, -1);
		UINode node19 = new UINode();
		UIKey key19 = new UIKey(node19, 2);
		key19.valueNames = new String[2];
		key19.values = new Object[2];
		UINode node20 = new UINode();
		UIKey key20 = new UIKey(node20, -1);
		UINode node21 = new UINode();
		UIKey key21 = new UIKey(node21, 102);
		key21.valueNames = new String[4];
		key21.values = new Object[4];
		UINode node22 = new UINode();
		UIKey key22 = new UIKey(node22, 101);
		key22.valueNames = new String[3];
		key22.values = new Object[3];
		UINode node23 = new UINode();
		UIKey key23 = new UIKey(node23, -1);
		node23.codes = new int[3];
		node23.codeLabels = new String[3];
		UINode node24 = new UINode();
		UIKey key24 = new UIKey(node24, -1);
		UINode node25 = new UINode();
		UIKey key25 = new UIKey(node25, -1);
		UINode node26 = new UINode();
		UIKey key26 = new UIKey(node26, 46);
		key26.valueNames = new String[2];
		key26.values = new Object[2];
		UINode node27 = new UINode();
		UIKey key27 = new UIKey(node27, 25);
		UINode node28 = new UINode();
		UIKey key28 = new UIKey(node28, 26);
		UINode node29 = new UINode();
		UIKey key29 = new UIKey(node29, 27);
		UINode node30 = new UINode();
		UIKey key30 = new UIKey(node30, 28);
		UINode node31 = new UINode();
		UIKey key31 = new UIKey(node31, 29);
		UINode node32 = new UINode();
		UIKey key32 = new UIKey(node32, 30);
		UINode node33 = new UINode();
		UIKey key33 = new UIKey(node33, 31);
		UINode node34 = new UINode();
		UIKey key34 = new UIKey(node34, 47);
		key34.valueNames = new String[2];
		key34.values = new Object[2];
		UINode node35 = new UINode();
		UIKey key35 = new UIKey(node35, 49);
		key35.valueNames = new String[2];
		key35.values = new Object[2];
		UINode node36 = new UINode();
		UIKey key36 = new UIKey(node36, 48);
		key36.valueNames = new String[3];
		key36.values = new Object[3];
		UINode node37 = new UINode();
		UIKey key37 = new UIKey(node37, -1);
		UINode node38 = new UINode();
		UIKey key38 = new UIKey(node38, 64);
		UINode node39 = new UINode();
		UIKey key39 = new UIKey(node39, 65);
		UINode node40 = new UINode();
		UIKey key40 = new UIKey(node40, 180);
		UINode node41 = new UINode();
		UIKey key41 = new UIKey(node41, -1);

		// HomeScreen
		nodes[0] = node0;
		// A parent id of -1 marks a root. This tree has four: HomeScreen, SetupHeadlines,
		// HiddenHome and ExcerptContext.
		node0.parentId = -1;
		node0.id = 0;
		node0.key = key0;
		// Registered by name with UISettings so the node can be looked up from outside this tree.
		// ConfigureHeadlines is registered the same way, even though it has a parent.
		UISettings.getInstance().registerNode("HomeScreen", node0);
		node0.label = SimpleSettings.getString(150);
		// baseLabel starts as a copy of label, so it still holds the starting text if label is
		// later changed.
		node0.baseLabel = node0.label;
		node0.layout = 10;
		node0.kind = 1;

		nodes[1] = node1;
		// Parent ids are copied from the parent's id field, so each parent must get its id before
		// any child copies it. Reordering these blocks would give children a stale parent id.
		node1.parentId = node0.id;
		node1.id = 1;
		node1.key = key1;
		node1.label = StringTables.getString(StringTables.SCREENS_LABEL);
		node1.baseLabel = node1.label;
		node1.layout = 10;
		node1.kind = 1;

		nodes[2] = node2;
		node2.parentId = node1.id;
		node2.id = 2;
		node2.key = key2;
		node2.label = StringTables.getString(28);
		node2.baseLabel = node2.label;
		node2.layout = 12;
		key2.valueNames[0] = StringTables.getString(12);
		key2.values[0] = new Integer(0);
		key2.valueNames[1] = StringTables.getString(13);
		key2.values[1] = new Integer(1);
		// When node 2 is read-only or its selection is filtered, it shows index 1 (StringTables
		// entry 13, stored value 1) instead of the cached choice.
		node2.disabledBy = 1;

		nodes[3] = node3;
		node3.parentId = node1.id;
		node3.id = 3;
		node3.key = key3;
		node3.label = StringTables.getString(43);
		node3.baseLabel = node3.label;
		node3.layout = 12;
		node3.kind = 2;
		// Names and values come from two separate ApplicationManager members, so load matches the
		// stored setting against titleValues, and valueNames must line up with it index by index.
		key3.valueNames = ApplicationManager.getInstance().getTitles();
		key3.values = ApplicationManager.getInstance().titleValues;

		nodes[4] = node4;
		node4.parentId = node1.id;
		node4.id = 4;
		node4.key = key4;
		node4.label = StringTables.getString(25);
		node4.baseLabel = node4.label;
		node4.layout = 12;
		node4.kind = 2;
		key4.valueNames = ApplicationManager.getInstance().getTitles();
		key4.values = ApplicationManager.getInstance().titleValues;

		nodes[5] = node5;
		node5.parentId = node1.id;
		node5.id = 5;
		node5.key = key5;
		node5.label = StringTables.getString(105);
		node5.baseLabel = node5.label;
		node5.layout = 12;
		node5.kind = 2;
		key5.valueNames = ApplicationManager.getInstance().getTitles();
		key5.values = ApplicationManager.getInstance().titleValues;

		nodes[6] = node6;
		node6.parentId = node1.id;
		node6.id = 6;
		node6.key = key6;
		node6.label = StringTables.getString(106);
		node6.baseLabel = node6.label;
		node6.layout = 12;
		node6.kind = 2;
		key6.valueNames = ApplicationManager.getInstance().getTitles();
		key6.values = ApplicationManager.getInstance().titleValues;

		nodes[7] = node7;
		node7.parentId = node1.id;
		node7.id = 7;
		node7.key = key7;
		node7.label = StringTables.getString(45);
		node7.baseLabel = node7.label;
		node7.layout = 12;
		node7.kind = 2;
		key7.valueNames = ApplicationManager.getInstance().getTitles();
		key7.values = ApplicationManager.getInstance().titleValues;

		nodes[8] = node8;
		node8.parentId = node1.id;
		node8.id = 8;
		node8.key = key8;
		node8.label = StringTables.getString(48);
		node8.baseLabel = node8.label;
		node8.layout = 12;
		node8.kind = 2;
		key8.valueNames = ApplicationManager.getInstance().getTitles();
		key8.values = ApplicationManager.getInstance().titleValues;

		nodes[9] = node9;
		node9.parentId = node1.id;
		node9.id = 9;
		node9.key = key9;
		node9.label = StringTables.getString(41);
		node9.baseLabel = node9.label;
		node9.layout = 12;
		node9.kind = 2;
		key9.valueNames = ApplicationManager.getInstance().getTitles();
		key9.values = ApplicationManager.getInstance().titleValues;

		nodes[10] = node10;
		node10.parentId = node0.id;
		node10.id = 10;
		node10.key = key10;
		node10.label = StringTables.getString(StringTables.MODE_LABEL);
		node10.baseLabel = node10.label;
		node10.layout = 12;
		// Index 0 here holds stored value 1, not 0. When the node is read-only or filtered, it
		// therefore shows StringTables entry 2, while a stored 0 maps to index 1.
		node10.disabledBy = 0;
		key10.valueNames[0] = StringTables.getString(2);
		key10.values[0] = new Integer(1);
		key10.valueNames[1] = StringTables.getString(1);
		key10.values[1] = new Integer(0);
		key10.valueNames[2] = StringTables.getString(67);
		key10.values[2] = new Integer(2);

		nodes[11] = node11;
		node11.parentId = node0.id;
		node11.id = 11;
		node11.key = key11;
		node11.label = StringTables.getString(119);
		node11.baseLabel = node11.label;
		node11.layout = 12;
		key11.valueNames[0] = StringTables.getString(68);
		key11.values[0] = new Integer(0);
		key11.valueNames[1] = StringTables.getString(67);
		key11.values[1] = new Integer(1);

		nodes[12] = node12;
		node12.parentId = node0.id;
		node12.id = 12;
		node12.key = key12;
		node12.label = StringTables.getString(StringTables.SWITCH_LABEL);
		node12.baseLabel = node12.label;
		node12.layout = 12;
		key12.valueNames[0] = StringTables.getString(4);
		key12.values[0] = new Integer(0);
		key12.valueNames[1] = StringTables.getString(5);
		key12.values[1] = new Integer(1);

		nodes[13] = node13;
		node13.parentId = node0.id;
		node13.id = 13;
		node13.key = key13;
		node13.label = StringTables.localize("About");
		node13.baseLabel = node13.label;
		node13.kind = 1;
		node13.layout = 13;
		// The four nodes given layout 13 here (13, 18, 23 and 41) are also the only ones given a
		// className.
		node13.className = "com.motorola.wireless.uisettings.UIViewVersion";
		// Codes are stored by position, not sorted: node 23 below pairs codes 1, 4 and 2 with
		// their labels in that order.
		node13.codes[0] = 1;
		node13.codeLabels[0] = StringTables.localize("Version:");
		node13.codes[1] = 2;
		node13.codeLabels[1] = StringTables.localize("Timestamp:");
		node13.codes[2] = 3;
		node13.codeLabels[2] = StringTables.localize("Heap size:");

		// SetupHeadlines
		nodes[14] = node14;
		node14.parentId = -1;
		node14.id = 14;
		node14.key = key14;
		UISettings.getInstance().registerNode("SetupHeadlines", node14);
		node14.label = StringTables.getString(StringTables.HEADLINES_LABEL);
		node14.baseLabel = node14.label;
		node14.layout = 10;
		node14.kind = 1;

		nodes[15] = node15;
		node15.parentId = node14.id;
		node15.id = 15;
		node15.key = key15;
		node15.label = SimpleSettings.getString(78);
		node15.baseLabel = node15.label;
		node15.layout = 11;

		nodes[16] = node16;
		node16.parentId = node14.id;
		node16.id = 16;
		node16.key = key16;
		node16.label = StringTables.getString(StringTables.HEADLINES_ITEM_LABEL);
		node16.baseLabel = node16.label;
		node16.layout = 11;

		nodes[17] = node17;
		node17.parentId = node14.id;
		node17.id = 17;
		node17.key = key17;
		node17.label = SimpleSettings.getString(79);
		node17.baseLabel = node17.label;
		node17.layout = 11;

		nodes[18] = node18;
		node18.parentId = node14.id;
		node18.id = 18;
		node18.key = key18;
		node18.label = SimpleSettings.getString(80);
		node18.baseLabel = node18.label;
		node18.layout = 13;
		node18.className = "com.motorola.wireless.uisettings.dp.UIViewHelp";

		nodes[19] = node19;
		node19.parentId = node14.id;
		node19.id = 19;
		node19.key = key19;
		node19.label = SimpleSettings.getString(152);
		node19.baseLabel = node19.label;
		node19.layout = 12;
		key19.valueNames[0] = StringTables.getString(68);
		// Stored values are Strings, so load matches only a setting stored as the same String.
		key19.values[0] = "Dynamic";
		key19.valueNames[1] = StringTables.getString(67);
		key19.values[1] = "Simple";
		node19.options = ListOptions.DEFAULT_OPTIONS;

		// ConfigureHeadlines
		nodes[20] = node20;
		// Although it is registered by name, this list hangs under SetupHeadlines as its sixth
		// child.
		node20.parentId = node14.id;
		node20.id = 20;
		node20.key = key20;
		UISettings.getInstance().registerNode("ConfigureHeadlines", node20);
		node20.label = SimpleSettings.getString(96);
		node20.baseLabel = node20.label;
		node20.layout = 10;
		node20.kind = 1;

		nodes[21] = node21;
		node21.parentId = node20.id;
		node21.id = 21;
		node21.key = key21;
		node21.label = SimpleSettings.getString(99);
		node21.baseLabel = node21.label;
		node21.layout = 12;
		key21.valueNames[0] = StringTables.getString(StringTables.LEVEL_3_LABEL);
		// Values run in reverse of the indices (3, 2, 1, 0), so a stored 3 resolves to index 0.
		key21.values[0] = new Integer(3);
		key21.valueNames[1] = StringTables.getString(StringTables.LEVEL_2_LABEL);
		key21.values[1] = new Integer(2);
		key21.valueNames[2] = StringTables.getString(StringTables.LEVEL_1_LABEL);
		key21.values[2] = new Integer(1);
		key21.valueNames[3] = StringTables.getString(67);
		key21.values[3] = new Integer(0);

		nodes[22] = node22;
		node22.parentId = node20.id;
		node22.id = 22;
		node22.key = key22;
		node22.label = StringTables.getString(StringTables.SELECTION_LABEL);
		node22.baseLabel = node22.label;
		node22.layout = 12;
		key22.valueNames[0] = StringTables.getString(StringTables.SELECTION_0_LABEL);
		key22.values[0] = "0";
		key22.valueNames[1] = StringTables.getString(StringTables.SELECTION_1_LABEL);
		key22.values[1] = "1";
		key22.valueNames[2] = StringTables.getString(StringTables.SELECTION_2_LABEL);
		key22.values[2] = "2";

		nodes[23] = node23;
		node23.parentId = node20.id;
		node23.id = 23;
		node23.key = key23;
		node23.label = StringTables.getString(StringTables.DETAILS_LABEL);
		node23.baseLabel = node23.label;
		node23.layout = 13;
		node23.className = "com.motorola.wireless.uisettings.dp.UIViewDetails";
		node23.codes[0] = 1;
		node23.codeLabels[0] = StringTables.getString(StringTables.DETAILS_ENTRY_1_LABEL);
		node23.codes[1] = 4;
		node23.codeLabels[1] = StringTables.getString(StringTables.DETAILS_ENTRY_4_LABEL);
		node23.codes[2] = 2;
		node23.codeLabels[2] = StringTables.getString(StringTables.DETAILS_ENTRY_2_LABEL);

		// HiddenHome
		nodes[24] = node24;
		// Repeats the Screens branch and the switch, mode and entry-119 settings of HomeScreen,
		// with the same setting keys. Node 26 sets no disabledBy, unlike node 2.
		node24.parentId = -1;
		node24.id = 24;
		node24.key = key24;
		UISettings.getInstance().registerNode("HiddenHome", node24);
		node24.label = StringTables.getString(104);
		node24.baseLabel = node24.label;
		node24.layout = 10;
		node24.kind = 1;

		nodes[25] = node25;
		node25.parentId = node24.id;
		node25.id = 25;
		node25.key = key25;
		node25.label = StringTables.getString(StringTables.SCREENS_LABEL);
		node25.baseLabel = node25.label;
		node25.layout = 10;
		node25.kind = 1;

		nodes[26] = node26;
		node26.parentId = node25.id;
		node26.id = 26;
		node26.key = key26;
		node26.label = StringTables.getString(28);
		node26.baseLabel = node26.label;
		node26.layout = 12;
		key26.valueNames[0] = StringTables.getString(12);
		key26.values[0] = new Integer(0);
		key26.valueNames[1] = StringTables.getString(13);
		key26.values[1] = new Integer(1);

		nodes[27] = node27;
		node27.parentId = node25.id;
		node27.id = 27;
		node27.key = key27;
		node27.label = StringTables.getString(43);
		node27.baseLabel = node27.label;
		node27.layout = 12;
		node27.kind = 2;
		key27.valueNames = ApplicationManager.getInstance().getTitles();
		key27.values = ApplicationManager.getInstance().titleValues;

		nodes[28] = node28;
		node28.parentId = node25.id;
		node28.id = 28;
		node28.key = key28;
		node28.label = StringTables.getString(25);
		node28.baseLabel = node28.label;
		node28.layout = 12;
		node28.kind = 2;
		key28.valueNames = ApplicationManager.getInstance().getTitles();
		key28.values = ApplicationManager.getInstance().titleValues;

		nodes[29] = node29;
		node29.parentId = node25.id;
		node29.id = 29;
		node29.key = key29;
		node29.label = StringTables.getString(105);
		node29.baseLabel = node29.label;
		node29.layout = 12;
		node29.kind = 2;
		key29.valueNames = ApplicationManager.getInstance().getTitles();
		key29.values = ApplicationManager.getInstance().titleValues;

		nodes[30] = node30;
		node30.parentId = node25.id;
		node30.id = 30;
		node30.key = key30;
		node30.label = StringTables.getString(106);
		node30.baseLabel = node30.label;
		node30.layout = 12;
		node30.kind = 2;
		key30.valueNames = ApplicationManager.getInstance().getTitles();
		key30.values = ApplicationManager.getInstance().titleValues;

		nodes[31] = node31;
		node31.parentId = node25.id;
		node31.id = 31;
		node31.key = key31;
		node31.label = StringTables.getString(45);
		node31.baseLabel = node31.label;
		node31.layout = 12;
		node31.kind = 2;
		key31.valueNames = ApplicationManager.getInstance().getTitles();
		key31.values = ApplicationManager.getInstance().titleValues;

		nodes[32] = node32;
		node32.parentId = node25.id;
		node32.id = 32;
		node32.key = key32;
		node32.label = StringTables.getString(48);
		node32.baseLabel = node32.label;
		node32.layout = 12;
		node32.kind = 2;
		key32.valueNames = ApplicationManager.getInstance().getTitles();
		key32.values = ApplicationManager.getInstance().titleValues;

		nodes[33] = node33;
		node33.parentId = node25.id;
		node33.id = 33;
		node33.key = key33;
		node33.label = StringTables.getString(41);
		node33.baseLabel = node33.label;
		node33.layout = 12;
		node33.kind = 2;
		key33.valueNames = ApplicationManager.getInstance().getTitles();
		key33.values = ApplicationManager.getInstance().titleValues;

		nodes[34] = node34;
		node34.parentId = node24.id;
		node34.id = 34;
		node34.key = key34;
		node34.label = StringTables.getString(StringTables.SWITCH_LABEL);
		node34.baseLabel = node34.label;
		node34.layout = 12;
		key34.valueNames[0] = StringTables.getString(4);
		key34.values[0] = new Integer(0);
		key34.valueNames[1] = StringTables.getString(5);
		key34.values[1] = new Integer(1);

		nodes[35] = node35;
		node35.parentId = node24.id;
		node35.id = 35;
		node35.key = key35;
		node35.label = StringTables.getString(119);
		node35.baseLabel = node35.label;
		node35.layout = 12;
		key35.valueNames[0] = StringTables.getString(68);
		key35.values[0] = new Integer(0);
		key35.valueNames[1] = StringTables.getString(67);
		key35.values[1] = new Integer(1);

		nodes[36] = node36;
		node36.parentId = node24.id;
		node36.id = 36;
		node36.key = key36;
		node36.label = StringTables.getString(StringTables.MODE_LABEL);
		node36.baseLabel = node36.label;
		node36.layout = 12;
		key36.valueNames[0] = StringTables.getString(2);
		key36.values[0] = new Integer(1);
		key36.valueNames[1] = StringTables.getString(1);
		key36.values[1] = new Integer(0);
		key36.valueNames[2] = StringTables.getString(67);
		key36.values[2] = new Integer(2);

		// ExcerptContext
		nodes[37] = node37;
		// Repeats the first four children of SetupHeadlines, with keys 64, 65, 180 and -1, under a
		// fourth root.
		node37.parentId = -1;
		node37.id = 37;
		node37.key = key37;
		UISettings.getInstance().registerNode("ExcerptContext", node37);
		node37.label = StringTables.localize("");
		node37.baseLabel = node37.label;
		node37.layout = 10;
		node37.kind = 1;

		nodes[38] = node38;
		node38.parentId = node37.id;
		node38.id = 38;
		node38.key = key38;
		node38.label = SimpleSettings.getString(78);
		node38.baseLabel = node38.label;
		node38.layout = 11;

		nodes[39] = node39;
		node39.parentId = node37.id;
		node39.id = 39;
		node39.key = key39;
		node39.label = StringTables.getString(StringTables.HEADLINES_ITEM_LABEL);
		node39.baseLabel = node39.label;
		node39.layout = 11;

		nodes[40] = node40;
		node40.parentId = node37.id;
		node40.id = 40;
		node40.key = key40;
		node40.label = SimpleSettings.getString(79);
		node40.baseLabel = node40.label;
		node40.layout = 11;

		nodes[41] = node41;
		node41.parentId = node37.id;
		node41.id = 41;
		node41.key = key41;
		node41.label = SimpleSettings.getString(80);
		node41.baseLabel = node41.label;
		node41.layout = 13;
		node41.className = "com.motorola.wireless.uisettings.dp.UIViewHelp";

		// number of direct children of each list node
		node37.childCount = 4;
		node25.childCount = 8;
		node14.childCount = 6;
		node24.childCount = 4;
		node20.childCount = 3;
		node1.childCount = 8;
		node0.childCount = 5;
	}
}
