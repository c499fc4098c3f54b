package app.ui;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryView;

/**
 * A plain full-screen view of the primary display (SimpleDialog: the empty screen an application
 * is opened on).
 */
public class BaseDialog extends PrimaryView {

    public BaseDialog() {
        super(Adjuster.getDecorator(2));
    }
}
