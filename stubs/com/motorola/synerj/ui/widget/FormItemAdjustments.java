// Stand-in of the SynerJ phone platform: look of a label/value form item (nothing to adjust in this skin).
package com.motorola.synerj.ui.widget;

public class FormItemAdjustments {
}
