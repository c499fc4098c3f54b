/*
 * Shows a notice dialog built either from a header and message string or from prepared content,
 * and it closes itself when one of a fixed set of keys is pressed. While visible it listens for
 * the red-key proxy event. On that event it pops itself off the owner display and passes the same
 * event to whichever view is then on top, if that view handles events. Registration happens in
 * showNotify and is undone in hideNotify, so the handler is live only while the dialog is shown.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.Content;
import com.motorola.synerj.ui.util.ContentFormatter;

public final class MessageDialog extends NoticeDialog implements UIKeyboardListener, EventHandler {
    public MessageDialog(int width, String header, String message) {
        super(width, 0, true);

        setKeyboardListener(this);
        Animation animation = ResourceManager.getResourceManager("com.motorola.synerj.framework").getAnimation(7);
        // The width parameter is reused to hold the animation width, and it stays 0 when the
        // animation is missing. For example, a dialog width of 176 and an animation width of 16
        // give the header a formatting width of 176 − 48 = 128.
        width = 0;
        if (animation != null) {
            width = animation.getWidth();
        }
        ContentFormatter headerFormatter = new ContentFormatter(getWidth() - (width * 3), Fonts.get(3), 0);
        headerFormatter.format(2);
        headerFormatter.addItem(header);
        getTitle().setContent(headerFormatter.getContent(null), 0);
        ContentFormatter msgFormatter = new ContentFormatter(maxContentWidth(), Fonts.get(4), 3);
        msgFormatter.format(0);
        // The message, written in format 2, is framed by single-space items written in format 0.
        msgFormatter.addItem(" ");
        msgFormatter.format(2);
        msgFormatter.addItem(message);
        msgFormatter.format(0);
        msgFormatter.addItem(" ");
        setContent(msgFormatter.getContent(null));
    }

    public MessageDialog(Content content, int height) {
        super(height, 0, true);

        setKeyboardListener(this);
        setContent(content);
    }

    public final void handleEvent(Object type, int code, Object obj) {
        if ("PROXY_EVENT_RED_KEY".equals(type)) {
            // The display is captured before dismiss pops this view, so topView then returns the
            // view underneath, and that view receives the forwarded event.
            PrimaryDisplay display = getOwnerDisplay();

            dismiss();
            PrimaryViewBase topView = display.topView();
            if (topView instanceof EventHandler) {
                EventHandler appRCConsumer = (EventHandler) topView;
                appRCConsumer.handleEvent(type, code, obj);
            }
        }
    }

    public final void onKeyDown(int keyCode) {
        switch (keyCode) {
            case -1:
            case -2:
            case -5:
            case -6:
            case -20:
                dismiss();
                break;
        }
    }

    public final void onKeyLongPress(int keyCode) {
    }

    public final void onKeyRepeated(int keyCode) {
    }

    public final void onKeyReleased(int keyCode) {
    }

    public final void onKeyShortPress(int keyCode) {
    }

    private void dismiss() {
        getOwnerDisplay().popView();
    }

    public final void showNotify(boolean immediate) {
        super.showNotify(immediate);
        EventEngine.registerHandler("PROXY_EVENT_RED_KEY", this);
    }

    public final void hideNotify() {
        super.hideNotify();
        EventEngine.unregisterHandler("PROXY_EVENT_RED_KEY", this);
    }
}
