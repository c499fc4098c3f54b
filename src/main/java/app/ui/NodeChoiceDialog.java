/*
 * Asks the user to confirm a change to one setting node's choice before it is applied. The
 * constructor fills in the title, the two menu commands and the message text, and can pop the
 * display's top view first. Command 1 then pops this notice and passes node, nodeIndex and item
 * back to the parent SettingsListDialog through applyNode, while command 2 only closes the notice.
 */
package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.ListItem;

public final class NodeChoiceDialog extends DismissNoticeDialog {
    private final PrimaryDisplay display;
    private final UINode node;
    private final int nodeIndex;
    private final ListItem item;
    private final SettingsListDialog parentDialog;

    public final void onCommand(int command) {
        switch (command) {
            case 1:
                // Popped before applyNode so that any view applyNode pushes lands on top of the
                // stack rather than under this notice.
                this.display.popView();
                this.parentDialog.applyNode(this.node, this.nodeIndex, true, this.display, this.item);
                break;
            case 2:
                getOwnerDisplay().popView();
                return;
            default:
                break;
        }
    }

    public NodeChoiceDialog(SettingsListDialog parentDialog, PrimaryDisplay display, UINode node, int nodeIndex, boolean popCurrent, String title, String text, ListItem item) {
        this.parentDialog = parentDialog;
        this.display = display;
        this.nodeIndex = nodeIndex;
        this.node = node;
        setTitle(title, 2);
        addMenuCommand(-103, FeedApplication.getStringById(54), 1, 0);
        addMenuCommand(-104, FeedApplication.getStringById(50), 2, 0);
        ContentFormatter contentFormatter = new ContentFormatter(maxContentWidth(), Fonts.get(4), 1);
        contentFormatter.format(2);
        contentFormatter.addItem(text, "...");
        setContent(contentFormatter.getContent(null));
        this.item = item;
        if (popCurrent) {
            display.popView();
        }
    }
}
