// Stand-in of the SynerJ phone platform: layout adjustments of the current skin.
package com.motorola.synerj.ui;

import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.FormItemAdjustments;
import com.motorola.synerj.ui.widget.IconicListItemAdjustments;
import com.motorola.synerj.ui.widget.StringListItemAdjustments;

public class Adjuster {

    /** Frame of an application view (2 lists, 3 settings node, 7 excerpt): title, soft keys, scroll bar. */
    public static Decorator getDecorator(int id) {
        return new Decorator(true);
    }

    /** Frame of the idle screen: the whole screen, nothing around it. */
    public static Decorator getCarrierDecorator(int id) {
        return new Decorator(false);
    }

    /** A new instance each time: callers adjust its fields. */
    public static CheckMarkAdjustments getCheckMarkAdjustments(int id) {
        return new CheckMarkAdjustments();
    }

    public static StringListItemAdjustments getStringListItemAdjustments() {
        return new StringListItemAdjustments();
    }

    public static IconicListItemAdjustments getIconicListItemAdjustments() {
        return new IconicListItemAdjustments();
    }

    public static FormItemAdjustments getFormItemAdjustments() {
        return new FormItemAdjustments();
    }
}
