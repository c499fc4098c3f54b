// Stand-in of the SynerJ phone platform: list item showing one line of text.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Font;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;

public class StringListItem extends ListItem {

    private final StringListItemAdjustments adjustments;
    private String text;

    public StringListItem(StringListItemAdjustments adjustments, String text) {
        this.adjustments = adjustments;
        this.text = text;
    }

    public Font getFont() {
        return Fonts.get(4);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void paint(UIGraphics g, boolean selected, int width, int height) {
        g.setFont(getFont());
        g.setColor(Skin.getColorProperty(selected ? 130 : 131));
        g.drawString(text == null ? "" : text, adjustments.textLeft, adjustments.textTop, 0);
    }
}
