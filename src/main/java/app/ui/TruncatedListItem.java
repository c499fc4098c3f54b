package app.ui;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.OutlinedTextAdjuster;
import com.motorola.synerj.ui.widget.StringListItem;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

import javax.microedition.lcdui.Font;

public final class TruncatedListItem extends StringListItem
{

    private final StringListItemAdjustments adjustments;
    private final String text;
    private final String suffix;

    public TruncatedListItem(StringListItemAdjustments adjustments, String text, String suffix)
    {
        super(adjustments, text);
        this.adjustments = adjustments;
        this.text = text;
        this.suffix = suffix;
    }

    public final void paint(UIGraphics uigraphics, boolean flag, int i, int j)
    {
        Font font = getFont();
        String obj;
        if(font.stringWidth(text) <= i)
        {
            obj = text;
        } else
        {
            int k = i - font.stringWidth(suffix);
            obj = "";
            if(0 < k)
            {
                char ac[] = new char[text.length()];
                text.getChars(0, text.length(), ac, 0);
                int l = 0;
                for(int j1 = 0; j1 != ac.length; j1++)
                {
                    l += font.charWidth(ac[j1]);
                    if(l > k)
                    {
                        obj = (new StringBuffer()).append(text.substring(0, j1)).append(suffix).toString();
                        break;
                    }
                }

            }
        }
        uigraphics.setFont(font);
        OutlinedTextAdjuster.drawText(uigraphics, obj, adjustments.textLeft, adjustments.textTop, 1);
    }
}
