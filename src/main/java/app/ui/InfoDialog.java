/*
 * Builds a notice dialog showing one string fetched by id from the application, laid out by a
 * content formatter sized to the dialog's maximum content width.
 */
package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.ContentFormatter;

/**
 * Information notice dialog.
 */
public class InfoDialog extends NoticeDialog {

    /**
     * The constructor.
     */
    public InfoDialog()
    {
        super(3, -1, true);
        ContentFormatter contentFormatter = new ContentFormatter(maxContentWidth(),
                Fonts.get(4), 3);
        contentFormatter.format(2);
        contentFormatter.addItem(FeedApplication.getStringById(71));
        contentFormatter.format(2);
        // Content is read last, after the item and both format calls, so all three shape what the
        // dialog shows.
        setContent(contentFormatter.getContent(null));
    }
}
