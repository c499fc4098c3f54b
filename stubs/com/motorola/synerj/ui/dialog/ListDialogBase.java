// Stand-in of the SynerJ phone platform: framed view showing a List, moved with the keys.
package com.motorola.synerj.ui.dialog;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Decorator;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.List;

public class ListDialogBase extends PrimaryViewBase {

    private List list;

    public ListDialogBase() {
        this(Adjuster.getDecorator(2));
    }

    public ListDialogBase(Decorator decorator) {
        super(decorator.framed, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight());
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
        list.setSize(getClientWidth(), getClientHeight());
        recalcScrollbar();
        repaint();
    }

    public int getItemsCount() {
        return list == null || list.getItemsData() == null ? 0 : list.getItemsData().size();
    }

    public void setCurrentItem(int index) {
        list.setCurrentItem(index);
        updateSlider();
        repaint();
    }

    /** Scroll bar over the items: one slider position per item, a list height's worth visible. */
    public void recalcScrollbar() {
        getScrollbar().setScrollbarDims(getItemsCount(), list.getHeight() / list.getListItemHeight());
        updateSlider();
    }

    private void updateSlider() {
        int i = list.getCurrentItemIdx();
        if (i >= 0 && i < getItemsCount()) {
            getScrollbar().setSliderPos(i);
        }
    }

    /** Marquee of the selected item's text: no item text scrolls in this skin. */
    public void startMarquee() {
    }

    public void stopMarquee() {
    }

    /**
     * Handles a key: up/down (and the side keys) move the selection, left/right ask for the
     * previous/next value of the item. Returns the command for the command listener, 0 for none:
     * -2 selection changed, -4 previous value, -3 next value.
     */
    public int getAction(int keyCode) {
        if (list == null) {
            return 0;
        }
        int before = list.getCurrentItemIdx();
        switch (keyCode) {
            case -1:
            case -100:
                list.selectPrev();
                break;
            case -6:
            case -101:
                list.selectNext();
                break;
            case -2:
                return -4;
            case -5:
                return -3;
            default:
                return 0;
        }
        if (list.getCurrentItemIdx() == before) {
            return 0;
        }
        updateSlider();
        repaint();
        return -2;
    }

    /** The centre key (-20) selects the current item: the select command (-1) goes to the command listener. */
    protected void keyPressed(int keyCode) {
        int command = keyCode == -20 ? -1 : getAction(keyCode);
        if (command != 0) {
            sendCommand(command);
        }
    }

    public void paint(UIGraphics g) {
        if (list != null) {
            list.paint(g);
        }
    }
}
