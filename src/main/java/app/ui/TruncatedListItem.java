/*
 * Draws a list entry's string, cut to the paint width with a suffix appended when it does not fit.
 * It measures with the item's font, keeps the whole text if it fits, and otherwise adds up
 * character widths against the width left after the suffix, then draws the kept prefix plus the
 * suffix at the adjustments' text offsets.
 */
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

    public final void paint(UIGraphics g, boolean selected, int width, int height)
    {
        Font font = getFont();
        String shown;
        if(font.stringWidth(text) <= width)
        {
            shown = text;
        } else
        {
            // If the suffix alone fills the width, available is not positive and an empty string
            // is drawn.
            int available = width - font.stringWidth(suffix);
            shown = "";
            if(0 < available)
            {
                char chars[] = new char[text.length()];
                text.getChars(0, text.length(), chars, 0);
                int used = 0;
                // With width 50, a 10-pixel suffix and 8-pixel characters, available is 40; the
                // sixth character raises used to 48 > 40 at n = 5, so five characters plus the
                // suffix are shown. If the summed widths never pass available, the loop ends with
                // shown still empty.
                for(int n = 0; n != chars.length; n++)
                {
                    used += font.charWidth(chars[n]);
                    if(used > available)
                    {
                        shown = (new StringBuffer()).append(text.substring(0, n)).append(suffix).toString();
                        break;
                    }
                }

            }
        }
        // The font is set before drawing because the measurements above all used it.
        g.setFont(font);
        OutlinedTextAdjuster.drawText(g, shown, adjustments.textLeft, adjustments.textTop, 1);
    }
}
