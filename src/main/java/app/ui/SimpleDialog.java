/*
 * A dialog that paints nothing and only reports the type number given at construction.
 */
package app.ui;

import com.motorola.synerj.ui.UIGraphics;

public final class SimpleDialog extends BaseDialog {

    private final int dialogType;

    public SimpleDialog(int dialogType) {
        this.dialogType = dialogType;
    }

    public final void paint(UIGraphics uigraphics) {
    }

    /**
     * Returns the constructor's argument unchanged.
     */
    public final int getUISDialogType() {
        return dialogType;
    }
}
