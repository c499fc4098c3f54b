/*
 * Paints a list row with a check mark at the left, the menu item's label after it and the item's
 * icon flush right. The label is cut with "..." to fit the space between them; refitting repeats
 * on each paint until an icon is present, then the fitted text is kept.
 */
package app.ui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.CheckMark;
import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.StringListItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckedImageListItem extends StringListItem
{
    private int textWidth;
    private boolean imageFitted;
    private final boolean checked;
    private final MenuItem model;
    
    public CheckedImageListItem(MenuItem item, boolean isChecked)
    {
        super(Adjuster.getStringListItemAdjustments(), item.getLabel());
        model = item;
        checked = isChecked;
    }

    public final void paint(UIGraphics g, boolean selected, int width, int height)
    {
        CheckMarkAdjustments cm = UISettings.getCheckMarkAdjustments(selected);
        CheckMark.paint(cm, g, checked, selected);
        
        int cmw = cm.width + 2;
        
        Image img = model.getIcon();
        
        // the text is refitted on each paint until the icon is available
        if(!imageFitted)
        {
            // Text space is the row minus the mark with its 2-pixel gap, minus the icon: width
            // 120, mark 10, icon 16 gives 120 - 12 - 16 = 92.
            textWidth = img != null ? width - cmw - img.getWidth() : width - cmw;
            setText(ContentFormatter.fitString(textWidth, getFont(), getText(), "..."));
            if(img != null)
            {
                imageFitted = true;
            }
        }

        // The shifted origin makes the superclass draw the text after the mark; it is undone so
        // the icon is placed in row coordinates.
        g.translate(cmw, 0);
        super.paint(g, selected, width - cmw - (img == null ? 0 : img.getWidth()), height);
        g.translate(-cmw, 0);
        
        if(img != null)
        {
            g.drawImage(img, width, height >> 1, Graphics.RIGHT | Graphics.VCENTER);
        }
    }
}
