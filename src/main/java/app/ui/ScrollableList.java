/*
 * List widget that scrolls by a first visible index rather than by selection. selectNext and
 * selectPrev move that index within bounds, and paint draws items from it downward, one item
 * height apart.
 */
package app.ui;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.Collection;
import com.motorola.synerj.ui.widget.List;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.synerj.ui.widget.ListItem;

public final class ScrollableList extends List 
{
    private final ListAdjustments adjustments;
    private int firstVisibleIndex;

    public ScrollableList(ListAdjustments adjustments, Collection collection, int columns) 
    {
        super(adjustments, collection, columns);
        this.adjustments = adjustments;
    }

    public final void paint(UIGraphics g) 
    {
        int dx = g.getTranslateX();
        int dy = g.getTranslateY();
        
        try 
        {
                int current = firstVisibleIndex;
                // One past the last index drawn; the extra one covers a partly visible bottom row,
                // e.g. height 100, item height 30, first index 2 draws items 2 to 5.
                final int count = current + getHeight() / adjustments.itemHeight + 1;
                
                while (current != count) 
                {
                    paintItem(g, current);
                    
                    g.translate(0, adjustments.itemHeight);
                    
                    ++current;
                }
        } 
        catch (RuntimeException e) 
        {
        }
        
        // Undoes all item translations so the graphics origin returns to its value on entry, even
        // when a RuntimeException ended the loop early.
        g.translate(dx - g.getTranslateX(), dy - g.getTranslateY());
    }

    public final void selectNext() 
    {
        int count = null != getItemsData() ? getItemsData().size() : 0;
            int n = getHeight() / getListItemHeight();
            // Largest first index that still fills the view, e.g. 10 items with 4 fitting gives 6;
            // with fewer items than fit it is 0.
            int max = (count > n ? count - n : 0);
            if (firstVisibleIndex < max) 
            {
                ++firstVisibleIndex;
            }
    }

    public final void selectPrev() 
    {        
        // Stops at the first item, so the index never goes negative.
        if (0 < firstVisibleIndex) 
        {
            --firstVisibleIndex;
        }
    }

    
    /**
     * Returns index of first visible item in this list.
     */
    public final int getCurrentItemIdx() 
    {        
        return firstVisibleIndex;
    }

    private void paintItem(UIGraphics g, int index) 
    {
        ListItem item = (ListItem) getItemsData().at(index);
        item.paint(g, false, adjustments.itemWidth, adjustments.itemHeight);
    }
}
