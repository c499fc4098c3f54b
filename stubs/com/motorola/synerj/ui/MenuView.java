// Stand-in of the SynerJ phone platform: the menu of the entries under a view's soft key (or entry), shown as a list.
package com.motorola.synerj.ui;

import java.util.Vector;

import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.VectorCollection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

/** Pushed on the view's display; a chosen entry opens its own entries as a submenu, or closes the menus
 * and goes to the view's command listener. Clear (-8) and the right soft key close this menu. */
class MenuView extends ListDialogBase {

    private final PrimaryViewBase view;
    private final Vector entries;

    MenuView(PrimaryViewBase view, int id, String title) {
        this.view = view;
        entries = view.entries(id);
        Vector items = new Vector();
        for (int i = 0; i < entries.size(); i++) {
            items.addElement(new StringListItem(Adjuster.getStringListItemAdjustments(), (String) ((Object[]) entries.elementAt(i))[1]));
        }
        setTitle(title, 0);
        addMenuCommand(-103, "Select", -1, 0);
        addMenuCommand(-104, "Back", 0, 0);
        setList(new List(ListAdjustments.getAdjustments(0), new VectorCollection(items)));
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == -8) {
            sendCommand(0);
        } else {
            super.keyPressed(keyCode);
        }
    }

    /** -1 chooses the current entry, 0 closes the menu. */
    protected void sendCommand(int id) {
        PrimaryDisplay d = getOwnerDisplay();
        if (id == 0) {
            d.popView();
        } else if (id == -1) {
            Object[] c = (Object[]) entries.elementAt(getList().getCurrentItemIdx());
            if (view.entries(((Integer) c[2]).intValue()).isEmpty()) {
                while (d.topView() instanceof MenuView) {
                    d.popView();
                }
            }
            view.choose(c);
        }
    }
}
