// Stand-in of the SynerJ phone platform: scrolling list of ListItems with a selected item.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Collection;

public class List {

    private final ListAdjustments adjustments;
    private Collection items;
    private int current;
    private int first;
    private boolean highlight = true;
    private boolean showPartial;
    private int width = PrimaryDisplay.getWidth() - PrimaryViewBase.SCROLLBAR_WIDTH;
    private int height = PrimaryDisplay.getHeight() - 2 * PrimaryViewBase.BAR_HEIGHT;

    public List(ListAdjustments adjustments, Collection items) {
        this(adjustments, items, 0);
    }

    /** flags: layout options of the skin; none changes anything here. */
    public List(ListAdjustments adjustments, Collection items, int flags) {
        this.adjustments = adjustments;
        this.items = items;
    }

    /** Size of the box the list is shown in (set by the dialog that shows it). */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getListItemHeight() {
        return adjustments.itemHeight;
    }

    public Collection getItemsData() {
        return items;
    }

    public void setItemsData(Collection items) {
        this.items = items;
        setCurrentItem(Math.min(current, Math.max(items.size() - 1, 0)));
    }

    public int getCurrentItemIdx() {
        return current;
    }

    public Object getCurrentItem() {
        return items.size() > current ? items.at(current) : null;
    }

    public void setCurrentItem(int index) {
        if (index < 0 || (index > 0 && index >= items.size())) {
            throw new IllegalArgumentException("item " + index + " of " + items.size());
        }
        current = index;
    }

    public void selectNext() {
        if (current < items.size() - 1) {
            current++;
        }
    }

    public void selectPrev() {
        if (current > 0) {
            current--;
        }
    }

    public boolean getHighlightCurItem() {
        return highlight;
    }

    /** true: the list fills a bar behind the selected item; false: the item shows its selection itself. */
    public void setHighlightCurItem(boolean highlight) {
        this.highlight = highlight;
    }

    /** true: an item cut by the bottom edge is shown in part. */
    public void setShowPartialItems(boolean showPartial) {
        this.showPartial = showPartial;
    }

    /** Paints the items that fit, scrolled so that the selected one is visible. */
    public void paint(UIGraphics g) {
        int h = adjustments.itemHeight;
        int rows = Math.max(height / h, 1);
        if (current < first) {
            first = current;
        } else if (current >= first + rows) {
            first = current - rows + 1;
        }
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        for (int i = first, y = 0; i < items.size() && y < height && (showPartial || y + h <= height); i++, y += h) {
            g.translate(0, y);
            g.clipRect(0, 0, width, h);
            if (i == current && highlight) {
                g.setColor(0x2150a0);
                g.fillRect(0, 0, width, h);
            }
            g.setColor(Skin.getColorProperty(i == current && highlight ? 130 : 131));
            ((ListItem) items.at(i)).paint(g, i == current, adjustments.itemWidth, h);
            g.translate(0, -y);
            g.setClip(cx, cy, cw, ch);
        }
    }
}
