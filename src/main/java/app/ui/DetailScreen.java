package app.ui;

import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.util.ContentFormatter;

/**
 * Shows the detail fields of a list item.
 */

public final class DetailScreen extends CommandDialog
{
    /**
     * Creates detail view of the entry selected.
     */
    public DetailScreen(UINode item, int cursorTop)
    {
        super();
        int width = maxContentWidth();
        ContentFormatter formatter = new ContentFormatter(width, Fonts.get(4), 3);
        formatter.format(2);

        formatter.addItem(FeedApplication.getStringById(21) + ": ");
        formatter.format(2);
        formatter.addItem(item.label, "...");
        formatter.formatNoWrap(2);
        formatter.addItem(item.key.getValueAt(cursorTop), "...");
        formatter.formatNoWrap(2);

        setContent(formatter.getContent(null));
    }

    /**
     * Wakes up the threads waiting for this screen to close.
     */
    public final void hideNotify()
    {
        super.hideNotify();
        // Waiters are woken only after super.hideNotify() has run. notifyAll needs the monitor of
        // waitLock, hence the synchronized block, and it wakes every waiting thread, not just one.
        synchronized (SettingsListDialog.waitLock) {
            SettingsListDialog.waitLock.notifyAll();
        }
    }
}
