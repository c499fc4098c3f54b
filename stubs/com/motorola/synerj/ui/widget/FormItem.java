// Stand-in of the SynerJ phone platform: list item showing a label and, right-aligned, its value.
package com.motorola.synerj.ui.widget;

import javax.microedition.lcdui.Graphics;

import com.motorola.synerj.ui.UIGraphics;

public class FormItem extends StringListItem {

    private final StringListItemAdjustments adjustments;
    private Object value;
    private boolean editable = true;

    public FormItem(StringListItemAdjustments adjustments, String label, FormItemAdjustments look) {
        super(adjustments, label);
        this.adjustments = adjustments;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void paint(UIGraphics g, boolean selected, int width, int height) {
        super.paint(g, selected, width, height);
        if (value != null) {
            g.setColor(!editable ? 0x808080 : selected ? 0xffffff : 0x2150a0);
            g.drawString(value.toString(), width - adjustments.textLeft, adjustments.textTop, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
