/*
 * Shows one level of a settings tree as a list and applies the user's choices to its nodes. When
 * the root has no children, the list holds the root's own choices, and selecting one applies it to
 * the root. Otherwise it lists the root's visible children: layout-12 children show their value
 * and change through softkey commands, and the others open through UISettings.showNode. Changes
 * flow through applyNode, refreshItem and onNodeChanged, which walks up the parentDialog chain.
 * For locked rows, a notice starts a background thread that applies prerequisite nodes one at a
 * time through applyNodeAndWait.
 */
package app.ui;

import com.motorola.synerj.apps.voicenote.VoiceNote;
import com.motorola.synerj.apps.voicerec.VoiceRecognition;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.user.Settings;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.Shortcut;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.ArrayCollection;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.FormItem;
import com.motorola.synerj.ui.widget.IconicTitle;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.ListItem;
import com.motorola.synerj.ui.widget.StringListItem;

import javax.microedition.lcdui.Image;

public final class SettingsListDialog extends ListDialogBase implements UIKeyboardListener, UICommandListener, EventHandler {
    private final String labelEdit = FeedApplication.getStringById(49);
    private final String enableLabel = FeedApplication.getStringById(51);
    private final String disableLabel = FeedApplication.getStringById(56);
    /**
     * Parallel to the list: items[p] is the widget at position p, and nodeIndexes[p] is its node
     * id, or in readOnly mode the root's choice index. rebuild replaces both arrays together.
     */
    private ListItem[] items;
    private int[] nodeIndexes;
    /**
     * True when the root has no children; rebuild, handleSelect and the command handlers all
     * branch on it.
     */
    private final boolean readOnly;
    /**
     * Shared by every instance and replaced only by a constructor called with stopWhenDone true.
     * Child node ids are used directly as indexes into this array.
     */
    private static UINode[] nodes;
    /**
     * The parent list's row that readOnly selections update through applyNode.
     */
    private ListItem initialItem;
    private SettingsListDialog parentDialog;
    private final UINode rootNode;
    /**
     * Last softkey state applied. It starts at 0, so the first updateSoftkeys call always sets a
     * command.
     */
    private int softkeyState;
    private boolean stopWhenDone;
    private PrimaryDisplay display;
    /**
     * Detail view to show once a node change completes; showPendingView pushes it.
     */
    private PrimaryViewBase pendingView;
    /**
     * Monitor on which applyNodeAndWait parks the background thread between successive node
     * changes.
     */
    public static final Object waitLock = new Object();

    /**
     * Fires for the change event that applyNode registered. It unregisters itself so it runs only
     * once, pops the InfoDialog that applyNode pushed, and then shows pendingView.
     */
    public final void handleEvent(Object obj, int i, Object obj2) {
        EventEngine.removeTypedHandler((EventType) obj, this);
        this.display.popView();
        showPendingView();
    }

    /**
     * Only FormItems display a value, so other items are left unchanged. The change id still goes
     * to onNodeChanged so dependent lists update.
     */
    private void refreshItem(ListItem item, UINode node) {
        if (item instanceof FormItem) {
            setItemValue((FormItem) item, node);
        }
        onNodeChanged(node.getChangeId());
    }

    private void showPendingView() {
        if (this.pendingView != null) {
            try {
                // Settings are reloaded before each push. An OutOfMemoryError is handed to
                // RenderEngine.failOutOfMemory instead of propagating.
                RenderEngine.reloadSettings();
                this.display.pushView(this.pendingView);
            } catch (OutOfMemoryError e) {
                RenderEngine.failOutOfMemory();
            }
        }
    }

    /**
     * Does nothing when the node already holds index i. If the node has a change event, the new
     * index takes effect at once and an InfoDialog stays up until handleEvent swaps in the
     * DetailScreen. Without one, the DetailScreen is pushed immediately only when z is true.
     * Example: a node at index 0, i = 1, no changeEvent and z false (the toggle path) pushes no
     * view; it only sets index 1, refreshes the item and repaints.
     */
    void applyNode(UINode node, int i, boolean z, PrimaryDisplay display, ListItem item) {
        this.display = display;
        if (node.getIndex() != i) {
            if (node.changeEvent != null) {
                this.pendingView = new DetailScreen(node, i);
                EventEngine.addTypedHandler(node.changeEvent, this);
                try {
                    RenderEngine.reloadSettings();
                    this.display.pushView(new InfoDialog());
                } catch (OutOfMemoryError e) {
                    RenderEngine.failOutOfMemory();
                }
            } else if (z) {
                this.pendingView = new DetailScreen(node, i);
                showPendingView();
            }
            node.setIndex(i);
            refreshItem(item, node);
            repaint();
        }
    }

    // Blocks the calling thread until waitLock is notified.
    private void applyNodeAndWait(UINode node, int i, boolean z, PrimaryDisplay display, ListItem item) {
        // Runs on the notice's pooled thread. applyNode is called first so its views are pushed
        // before the thread blocks. An interrupt simply ends the wait, and the caller moves on to
        // the next node.
        applyNode(node, i, z, display, item);
        synchronized (waitLock) {
            try {
                waitLock.wait();
            } catch (InterruptedException unused) {
            }
        }
    }

    /**
     * Ignored in readOnly mode. Command -3 asks resolveIndex for true and -4 asks for false. The
     * result is applied with z false, so no detail screen appears unless the node has a change
     * event. The current row is cast to FormItem, so the cursor must be on a layout-12 row.
     */
    private void toggleNode(UINode node, int i) {
        if (!this.readOnly) {
            applyNode(node, node.resolveIndex(i == -3), false, getOwnerDisplay(), (FormItem) this.items[getList().getCurrentItemIdx()]);
        }
    }

    /**
     * Key -102 selects the current row. Key -8 goes through onCommand(1), which pops this view and
     * also stops the display when stopWhenDone is set.
     */
    public final void onKeyDown(int i) {
        switch (i) {
            case -102:
                handleSelect();
                return;
            case -8:
                onCommand(1);
                break;
            default:
                break;
        }
    }

    /**
     * Holding key -103 opens a voice note, and a short press (below) starts voice recognition. The
     * list repaints after any long press, whatever the key.
     */
    public final void onKeyLongPress(int i) {
        if (i == -103) {
            VoiceNote.getVoiceNote().launch();
        }
        repaint();
    }

    public final void onKeyShortPress(int i) {
        if (i == -103) {
            VoiceRecognition.getVoiceRecognition().launch();
        }
    }

    public final void onKeyRepeated(int i) {
    }

    public final void onKeyReleased(int i) {
    }

    /**
     * Commands -3 and -4 change the current layout-12 row, -2 refreshes its softkeys, -1 and 2 act
     * as a selection, and 1 closes the view.
     */
    public final void onCommand(final int i) {
        int currentItemIdx = getList().getCurrentItemIdx();
        int nodeIndex = this.nodeIndexes[currentItemIdx];
        final PrimaryDisplay ownerDisplay = getOwnerDisplay();
        switch (i) {
            case -4:
            case -3:
                if (!this.readOnly) {
                    final UINode node = nodes[nodeIndex];
                    // Only layout-12 rows react. A read-only row with no option is left unchanged
                    // by the break. A writable row is confirmed through NodeChoiceDialog when
                    // getKeyValue returns a pair, and is toggled at once otherwise.
                    if (12 == node.layout) {
                        if (node.isReadOnly()) {
                            final NodeOption option = node.getOption();
                            if (option != null) {
                                // Explains why the row is locked. With no prerequisite list it
                                // offers only the close command 1; otherwise command 2 applies the
                                // prerequisites and command 3 closes. Every field is captured when
                                // the notice is built, so later cursor moves do not change its
                                // target.
                                DismissNoticeDialog notice = new DismissNoticeDialog() {
                                    private final int[] indexes;
                                    private final int[] targets;
                                    private final int mode;
                                    private final UINode disabledNode;
                                    private final PrimaryDisplay noticeDisplay;
                                    private final int listIndex;
                                    private final int selectedNodeIndex;

                                    {
                                        listIndex = SettingsListDialog.this.getList().getCurrentItemIdx();
                                        selectedNodeIndex = SettingsListDialog.this.nodeIndexes[listIndex];
                                        setTitle(option.key, 2);
                                        // indexes and targets pair by position: nodes[indexes[k]]
                                        // is set to choice targets[k], so targets must be at least
                                        // as long as indexes.
                                        indexes = option.nodeIndexes;
                                        targets = option.choiceIndexes;
                                        disabledNode = node;
                                        // mode holds the command, -3 or -4, so once the
                                        // prerequisites are applied the locked node is toggled
                                        // rather than opened.
                                        mode = i;
                                        noticeDisplay = ownerDisplay;
                                        if (indexes == null) {
                                            addMenuCommand(-104, FeedApplication.getStringById(54), 1, 0);
                                        } else {
                                            addMenuCommand(-103, FeedApplication.getStringById(16778001), 2, 0);
                                            addMenuCommand(-104, FeedApplication.getStringById(16777971), 3, 0);
                                        }
                                        ContentFormatter contentFormatter = new ContentFormatter(maxContentWidth(), Fonts.get(4), 1);
                                        contentFormatter.format(2);
                                        contentFormatter.addItem(option.value, "...");
                                        setContent(contentFormatter.getContent(null));
                                    }

                                    public final void onCommand(int command) {
                                        switch (command) {
                                            case 1:
                                            case 3:
                                                noticeDisplay.popView();
                                                break;
                                            case 2:
                                                noticeDisplay.popView();
                                                // The work runs on a pooled thread because
                                                // applyNodeAndWait blocks until waitLock is
                                                // notified. This leaves the UI thread free to show
                                                // the views each change pushes.
                                                PooledThread.obtain(new Runnable() {
                                                    public final void run() {
                                                        // Prerequisites are applied from last to first. Each
                                                        // target's list position is found by scanning
                                                        // nodeIndexes from the end and comparing nodes with
                                                        // equals. A target not shown in this list is logged
                                                        // and skipped, so the remaining targets still run.
                                                        for (int i = indexes.length - 1; i >= 0; i--) {
                                                            UINode target = nodes[indexes[i]];
                                                            int position = -1;
                                                            for (int j = SettingsListDialog.this.nodeIndexes.length - 1; j >= 0; j--) {
                                                                if (nodes[SettingsListDialog.this.nodeIndexes[j]].equals(target)) {
                                                                    position = j;
                                                                    break;
                                                                }
                                                            }
                                                            if (position >= 0) {
                                                                // The list was built over items in order, so its
                                                                // data at this position is the item for the target
                                                                // row.
                                                                ListItem item = (ListItem) SettingsListDialog.this.getList().getItemsData().at(position);
                                                                SettingsListDialog.this.applyNodeAndWait(target, targets[i], true, noticeDisplay, item);
                                                            } else {
                                                                LogFacade.logError("UIListBase$UISteadyDisabledNotice.onCommand Setting node " + target + " was not found in nodeMaps table. \nIncorrect identifiers used in UIConfig.xml");
                                                            }
                                                        }
                                                        if (mode != 0) {
                                                            SettingsListDialog.this.toggleNode(disabledNode, mode);
                                                            return;
                                                        }
                                                        UISettings.getInstance().showNode(selectedNodeIndex, noticeDisplay, SettingsListDialog.this.items[listIndex], false, SettingsListDialog.this);
                                                    }
                                                }, "UIListBase$UISteadyDisabledNotice activating disabled items").start();
                                                return;
                                            default:
                                                return;
                                        }
                                    }
                                };
                                // If memory runs out while pushing the notice, the error goes to
                                // failOutOfMemory and the command returns without changing
                                // anything.
                                try {
                                    RenderEngine.reloadSettings();
                                    ownerDisplay.pushView(notice);
                                    return;
                                } catch (OutOfMemoryError unused) {
                                    RenderEngine.failOutOfMemory();
                                    return;
                                }
                            }
                            break;
                        }
                        KeyValuePair keyValue = node.getKeyValue();
                        if (keyValue != null) {
                            // The confirmation carries the already resolved index. After command
                            // 1, applyNode receives it with z true and may open a detail screen.
                            NodeChoiceDialog nodeChoiceDialog = new NodeChoiceDialog(this, ownerDisplay, node, node.resolveIndex(i == -3), false, keyValue.key, keyValue.value, this.items[currentItemIdx]);
                            try {
                                RenderEngine.reloadSettings();
                                ownerDisplay.pushView(nodeChoiceDialog);
                                return;
                            } catch (OutOfMemoryError unused2) {
                                RenderEngine.failOutOfMemory();
                                return;
                            }
                        }
                        toggleNode(node, i);
                        return;
                    }
                }
                break;
            // Refreshes the softkeys for the row under the cursor, giving a read-only layout-12
            // row state 3.
            case -2:
                if (!this.readOnly) {
                    updateSoftkeys(nodes[nodeIndex], true);
                    return;
                }
                break;
            case -1:
            case 2:
                handleSelect();
                break;
            // Closes this view; the top-level dialog also stops the display.
            case 1:
                ownerDisplay.popView();
                if (this.stopWhenDone) {
                    ownerDisplay.stop();
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false only when UISettings.showNode reports that it did not handle the row. Every
     * other path returns true, including a read-only row with no option, which does nothing.
     */
    private boolean handleSelect() {
        final PrimaryDisplay ownerDisplay = getOwnerDisplay();
        int currentItemIdx = getList().getCurrentItemIdx();
        int nodeIndex = this.nodeIndexes[currentItemIdx];
        boolean handled = true;
        // In readOnly mode the cursor picks one of the root's choices. Example: the root is at
        // index 2 and the user picks choice 2, so no confirmation is shown, this list is popped
        // and applyNode returns without change. Picking choice 1 when a key/value pair exists
        // opens NodeChoiceDialog, which pops the top view in its constructor before it is pushed.
        if (this.readOnly) {
            KeyValuePair keyValue = this.rootNode.getKeyValue();
            if (keyValue != null && this.rootNode.getIndex() != nodeIndex) {
                NodeChoiceDialog nodeChoiceDialog = new NodeChoiceDialog(this, ownerDisplay, this.rootNode, nodeIndex, true, keyValue.key, keyValue.value, this.initialItem);
                try {
                    RenderEngine.reloadSettings();
                    ownerDisplay.pushView(nodeChoiceDialog);
                } catch (OutOfMemoryError unused) {
                    RenderEngine.failOutOfMemory();
                }
            } else {
                ownerDisplay.popView();
                // initialItem belongs to the parent list, so the parent's row is the one that
                // shows the new value.
                applyNode(this.rootNode, nodeIndex, true, ownerDisplay, (FormItem) this.initialItem);
            }
        } else {
            final UINode node = nodes[nodeIndex];
            if (node.isReadOnly()) {
                final NodeOption option = node.getOption();
                if (option != null) {
                    // Same locked-row notice as in onCommand, but with mode 0. After the
                    // prerequisites are applied, the row is opened through showNode instead of
                    // being toggled.
                    DismissNoticeDialog notice = new DismissNoticeDialog() {
                        private final int[] indexes;
                        private final int[] targets;
                        private final int mode;
                        private final UINode disabledNode;
                        private final PrimaryDisplay noticeDisplay;
                        private final int listIndex;
                        private final int selectedNodeIndex;

                        {
                            listIndex = SettingsListDialog.this.getList().getCurrentItemIdx();
                            selectedNodeIndex = SettingsListDialog.this.nodeIndexes[listIndex];
                            setTitle(option.key, 2);
                            indexes = option.nodeIndexes;
                            targets = option.choiceIndexes;
                            disabledNode = node;
                            mode = 0;
                            noticeDisplay = ownerDisplay;
                            if (indexes == null) {
                                addMenuCommand(-104, FeedApplication.getStringById(54), 1, 0);
                            } else {
                                addMenuCommand(-103, FeedApplication.getStringById(16778001), 2, 0);
                                addMenuCommand(-104, FeedApplication.getStringById(16777971), 3, 0);
                            }
                            ContentFormatter contentFormatter = new ContentFormatter(maxContentWidth(), Fonts.get(4), 1);
                            contentFormatter.format(2);
                            contentFormatter.addItem(option.value, "...");
                            setContent(contentFormatter.getContent(null));
                        }

                        public final void onCommand(int command) {
                            switch (command) {
                                case 1:
                                case 3:
                                    noticeDisplay.popView();
                                    break;
                                case 2:
                                    noticeDisplay.popView();
                                    PooledThread.obtain(new Runnable() {
                                        public final void run() {
                                            for (int i = indexes.length - 1; i >= 0; i--) {
                                                UINode target = nodes[indexes[i]];
                                                int position = -1;
                                                for (int j = SettingsListDialog.this.nodeIndexes.length - 1; j >= 0; j--) {
                                                    if (nodes[SettingsListDialog.this.nodeIndexes[j]].equals(target)) {
                                                        position = j;
                                                        break;
                                                    }
                                                }
                                                if (position >= 0) {
                                                    ListItem item = (ListItem) SettingsListDialog.this.getList().getItemsData().at(position);
                                                    SettingsListDialog.this.applyNodeAndWait(target, targets[i], true, noticeDisplay, item);
                                                } else {
                                                    LogFacade.logError("UIListBase$UISteadyDisabledNotice.onCommand Setting node " + target + " was not found in nodeMaps table. \nIncorrect identifiers used in UIConfig.xml");
                                                }
                                            }
                                            if (mode != 0) {
                                                SettingsListDialog.this.toggleNode(disabledNode, mode);
                                                return;
                                            }
                                            UISettings.getInstance().showNode(selectedNodeIndex, noticeDisplay, SettingsListDialog.this.items[listIndex], false, SettingsListDialog.this);
                                        }
                                    }, "UIListBase$UISteadyDisabledNotice activating disabled items").start();
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    try {
                        RenderEngine.reloadSettings();
                        ownerDisplay.pushView(notice);
                    } catch (OutOfMemoryError unused2) {
                        RenderEngine.failOutOfMemory();
                    }
                }
            } else {
                handled = UISettings.getInstance().showNode(nodeIndex, ownerDisplay, this.items[currentItemIdx], false, this);
            }
        }
        return handled;
    }

    /**
     * Synchronized because it is reached from the UI thread and also, through applyNodeAndWait,
     * from the notice's pooled thread. The marquee is halted while the value changes, and a null
     * item is ignored.
     */
    private synchronized void setItemValue(FormItem item, UINode node) {
        if (item != null) {
            stopMarquee();
            item.setValue(node.getValue());
            startMarquee();
        }
    }

    /**
     * Layout-12 nodes become FormItems that show the node's current value; all other nodes show
     * only their label.
     */
    private void createItem(UINode node, int i) {
        if (12 == node.layout) {
            this.items[i] = new FormItem(Adjuster.getStringListItemAdjustments(), node.label, Adjuster.getFormItemAdjustments());
            setItemValue((FormItem) this.items[i], node);
            return;
        }
        this.items[i] = new StringListItem(Adjuster.getStringListItemAdjustments(), node.label);
    }

    /**
     * Wraps items directly, so list positions match items and nodeIndexes. List-kind roots use
     * adjustment set 0 and other roots use set 2.
     */
    private void updateList() {
        ArrayCollection collection = new ArrayCollection(this.items);
        setList(new List(ListAdjustments.getAdjustments(isRootList() ? 0 : 2), collection, Settings.getListFlags()));
    }

    private boolean isRootList() {
        return isListType(this.rootNode);
    }

    /**
     * Kinds 1 and 2 are list roots: they get decorator 2 and a plain title, while other kinds get
     * decorator 3 and an icon title.
     */
    private static boolean isListType(UINode node) {
        return 1 == node.kind || 2 == node.kind;
    }

    /**
     * Moves the cursor to row 0 and sets the softkeys for its node; any exception from
     * setCurrentItem is ignored.
     */
    public final void updateFirstItem(boolean z) {
        updateSoftkeys(nodes[this.nodeIndexes[0]], z);
        try {
            setCurrentItem(0);
        } catch (Exception unused) {
        }
    }

    // Softkey states: 1 = enable, 2 = disable, 3 = no second softkey.
    private void updateSoftkeys(UINode node, boolean z) {
        int i;
        // In editable lists, layout-12 rows get state 1, or state 3 when z is set and the node is
        // read-only; every other row gets state 2. Commands change only when the state changes.
        // Moving between two writable layout-12 rows does nothing, while moving onto a plain row
        // switches the second softkey to the disable label.
        if (12 == node.layout && !this.readOnly) {
            i = this.readOnly ? 2 : 1;
            if (z && node.isReadOnly()) {
                i = 3;
            }
        } else {
            i = 2;
        }
        if (i != this.softkeyState) {
            this.softkeyState = i;
            int state = this.softkeyState;
            if (state == 1) {
                setSoftkeyCommand(this.enableLabel, 2, -103);
            } else if (state == 2) {
                setSoftkeyCommand(this.disableLabel, 2, -103);
            } else if (state == 3) {
                removeCommand(2);
            }
        }
    }

    private void setTitleFromNode(UINode node) {
        if (node.hasTitle()) {
            setTitle(node.label, 2);
        }
    }

    /**
     * Sets the icon on the current title, which must be an IconicTitle, and then the label.
     * Nothing happens when the node has no title.
     */
    private void setTitleIcon(Image image, UINode node) {
        if (node.hasTitle()) {
            ((IconicTitle) getTitle()).setIcon(image);
            setTitle(node.label, 2);
        }
    }

    /**
     * Opens the node found by key as a top-level list: the whole node table, no parent item or
     * parent list, and stopWhenDone set. It therefore installs the static nodes array and stops
     * the display when closed.
     */
    public SettingsListDialog(String str) {
        this(UISettings.getInstance().findNode(str), UISettings.getInstance().nodes, null, true, null);
    }

    public SettingsListDialog(UINode rootNode, UINode[] allNodes, Object obj, boolean stopWhenDone, SettingsListDialog parentDialog) {
        // isListType is static so it can run inside the super call, before the instance is set up.
        super(Adjuster.getDecorator(isListType(rootNode) ? 2 : 3));
        this.stopWhenDone = stopWhenDone;
        if (this.stopWhenDone) {
            nodes = allNodes;
        }
        this.rootNode = rootNode;
        if (isListType(this.rootNode)) {
            setTitleFromNode(this.rootNode);
        } else {
            setTitleIcon(FeedApplication.getImageById(301990150), this.rootNode);
        }
        this.initialItem = (ListItem) obj;
        this.parentDialog = parentDialog;
        setSoftkeyCommand(this.labelEdit, 1, -104);
        // readOnly must be set before rebuild, which branches on it. The listeners are attached
        // last, once the list exists.
        this.readOnly = this.rootNode.childCount == 0;
        rebuild();
        setCommandListener(this);
        setKeyboardListener(this);
    }

    /**
     * Rebuilds items and nodeIndexes from scratch and then replaces the list. In readOnly mode the
     * entries are the root's own choices, marked against its current index. Otherwise they are the
     * root's visible children in nodes order, and the cursor stays on the same node across
     * rebuilds.
     */
    public final void rebuild() {
        int i = 0;
        int selectedNode = 0;
        int selectedPosition = 0;
        int length;
        if (this.readOnly) {
            int index = this.rootNode.getIndex();
            updateSoftkeys(this.rootNode, true);
            // Kind-2 roots hold menu entries shown with images, and positions map one-to-one to
            // choice indexes. The image store is released once all the items exist.
            if (2 == this.rootNode.kind) {
                Object[] entries = this.rootNode.getItemsArray();
                length = entries.length;
                this.nodeIndexes = new int[length];
                this.items = new CheckedImageListItem[length];
                int j = length;
                while (--j >= 0) {
                    boolean selected = index == j;
                    MenuItem menuItem = (MenuItem) entries[j];
                    this.items[j] = new CheckedImageListItem(menuItem, selected);
                    this.nodeIndexes[j] = j;
                }
                ImageStore.getInstance().release();
                i = length;
            } else {
                // Filtered choices are skipped and later ones move up, while nodeIndexes keeps the
                // original index. With four labels and choice 1 filtered, positions 0, 1 and 2 map
                // to choices 0, 2 and 3.
                String[] labels = this.rootNode.getLabels();
                length = labels.length;
                this.nodeIndexes = new int[length];
                this.items = new CheckableListItem[length];
                for (int j = 0; j < length; j++) {
                    if (!this.rootNode.isFiltered(j)) {
                        boolean selected = index == j;
                        this.nodeIndexes[i] = j;
                        this.items[i] = new CheckableListItem(labels[j], selected);
                        i++;
                    }
                }
            }
        } else {
            length = this.rootNode.childCount;
            // Null only on the first build, when the constructor calls rebuild before any list
            // exists. On later builds the node under the cursor is remembered so the cursor can
            // return to it.
            if (this.nodeIndexes != null) {
                int currentItemIdx = getList().getCurrentItemIdx();
                selectedNode = this.nodeIndexes[currentItemIdx];
            }
            this.nodeIndexes = new int[length];
            int nodeCount = nodes.length;
            this.items = new ListItem[length];
            int rootId = this.rootNode.id;
            for (int j = 0; j < nodeCount; j++) {
                UINode node = nodes[j];
                // Hidden children are skipped, and the softkeys follow the first child actually
                // shown.
                if (rootId == node.parentId && !node.isHidden()) {
                    this.nodeIndexes[i] = node.id;
                    createItem(node, i);
                    if (this.nodeIndexes[i] == selectedNode) {
                        selectedPosition = i;
                    }
                    if (i == 0) {
                        updateSoftkeys(node, true);
                    }
                    i++;
                }
            }
        }
        // Drops unused slots left by filtered or hidden rows. For example, childCount 5 with one
        // hidden child gives i = 4 and arrays of length 4.
        if (i != length) {
            int[] trimmedIndexes = new int[i];
            System.arraycopy(this.nodeIndexes, 0, trimmedIndexes, 0, i);
            this.nodeIndexes = trimmedIndexes;
            ListItem[] trimmedItems = new ListItem[i];
            System.arraycopy(this.items, 0, trimmedItems, 0, i);
            this.items = trimmedItems;
        }
        updateList();
        updateEditable();
        // Only editable lists restore the cursor; readOnly lists keep the list's default position.
        if (!this.readOnly) {
            getList().setCurrentItem(selectedPosition);
        }
        recalcScrollbar();
    }

    /**
     * createItem built every layout-12 row as a FormItem, so the cast holds. Each row is editable
     * exactly when its node is not read-only.
     */
    private void updateEditable() {
        if (!this.readOnly) {
            int length = this.nodeIndexes.length;
            while (--length >= 0) {
                UINode node = nodes[this.nodeIndexes[length]];
                if (node.layout == 12) {
                    ((FormItem) this.items[length]).setEditable(!node.isReadOnly());
                }
            }
        }
    }

    /**
     * isSettingSpecial decides the reaction. A result of 0 stops here without telling the parent,
     * 1 refreshes editability, 2 rebuilds the whole list, and any other value changes nothing
     * locally. For every value except 0, the parent is told and repainted, and so on up the chain.
     */
    private void onNodeChanged(int i) {
        switch (UISettings.getInstance().isSettingSpecial(i)) {
            case 0:
                return;
            case 1:
                updateEditable();
                break;
            case 2:
                rebuild();
                break;
            default:
                break;
        }
        if (this.parentDialog != null) {
            this.parentDialog.onNodeChanged(i);
            this.parentDialog.repaint();
        }
    }

    /**
     * readOnly lists give no shortcut. The shortcut id is the node index plus one, so the row for
     * node 0 gets id 1.
     */
    public final Shortcut shortcutAssignRequest() {
        if (this.readOnly) {
            return null;
        }
        int i = this.nodeIndexes[getList().getCurrentItemIdx()];
        return new Shortcut(i + 1, nodes[i].label, 1);
    }

    // true when only the blank view an application is opened on (SimpleDialog) is left: time to stop
    public static boolean isNodeViewOnTop(PrimaryDisplay display) {
        return display.topView() instanceof SimpleDialog;
    }
}
