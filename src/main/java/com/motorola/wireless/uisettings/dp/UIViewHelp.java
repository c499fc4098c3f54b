/*
 * A full-screen help view. It lays out one text block from SimpleSettings inside a ScrollPane and
 * scrolls it one default font line per step. Keys -101 and -100 scroll on each press and repeat,
 * while -6 and -1 drive a 150 ms repeating timer that stops on release. showNotify registers
 * handlers for red-key, flip and language-change events. dismiss pops the view, cancels the timer
 * and unregisters those handlers. setup ignores its arguments and only calls buildLayout.
 */
package com.motorola.wireless.uisettings.dp;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.wireless.bi.plugin.AbstractHardKeyPlugin;
import com.motorola.wireless.uisettings.UISettingsPlugin;

import app.ui.EventEngine;
import app.ui.FeedApplication;
import app.ui.ErrorReporter;
import app.ui.Rect;
import app.ui.ScrollPane;
import app.ui.SilentException;
import app.ui.SimpleSettings;
import app.ui.StringTables;
import app.ui.TextComponent;
import app.ui.RenderWidget;

import java.util.Timer;
import java.util.TimerTask;

public class UIViewHelp extends PrimaryView implements EventHandler, UIKeyboardListener,
                   UICommandListener, UISettingsPlugin {

    /**
     * This is null until buildLayout runs and again after dismiss. paint catches Exception, so
     * painting then is reported rather than thrown.
     */
    private RenderWidget content;

    public UIViewHelp() {
        super(Adjuster.getDecorator(2));
        setKeyboardListener(this);
        setCommandListener(this);
        // The softkey sends command code 0, which onCommand maps to dismiss.
        setSoftkeyCommand(FeedApplication.getStringById(49),
                                    0, -104);        
    }

    public final void setup(String title, int[] infoTypes, String[] labels, PrimaryDisplay disp) {
        buildLayout();
    }

    public final PrimaryViewBase getView() {
        return this;
    }

    public final void buildLayout() {

        int height = getClientHeight();

        TextComponent text = new TextComponent();
        Rect clientBounds = new Rect(getClientWidth(), height);
        text.layoutText(clientBounds, -1, -1,
                     Skin.getColorProperty(131), SimpleSettings.getString(183));

        content = new ScrollPane();
        ((ScrollPane) content).init(clientBounds, -1, -1, new RenderWidget[] { text });

        resetSoftkeys();
        setTitle(SimpleSettings.getString(80), 2);

        int contentHeight = content.getBottom();
        // The range is the content height minus the visible height; for example 500 - 320 = 180.
        // When the content fits, the range is 0 or less, and updateScrollbar then does nothing.
        scrollRange = contentHeight - height;
        getScrollbar().setScrollbarDims(contentHeight, height);
        updateScrollbar();
        // The view is repainted only when it is attached, because setup may call this before the
        // view is pushed.
        if (getOwnerDisplay() != null)
            repaint();
    }



    public void paint(UIGraphics g) {
        try {
            content.paint(g);
        } catch (Exception e) {
            ErrorReporter.report("UItViewHelp.paint: exception " + e);
        }
    }

    public void showNotify(boolean fullScreen) {
        super.showNotify(fullScreen);
        EventEngine.registerHandler(AbstractHardKeyPlugin.redKeyEvent, this);
        EventEngine.registerHandler("svc.device.Case.FLIP_STATE_EVENT", this);
        
        EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
    }

    private static final int scrollStep = TextComponent.defaultFont().getHeight();

    private void scrollBy(int step) {
        try {
            // A SilentException is swallowed; the scrollbar is still updated and the view
            // repainted.
            content.scrollVertically(step);
        } catch (SilentException e) {
        }
        updateScrollbar();
        repaint();
    }

    /**
     * This field is static, so every instance uses the value from the most recent buildLayout.
     */
    private static int scrollRange;

    private void updateScrollbar() {
        if (scrollRange < 1) {
            return;
        }

        // Example: a scroll offset of -90, a bar size of 100 and a range of 180 give delta 90 and
        // a slider position of 90*100/180 = 50.
        int delta = -content.getScrollY();

        int size = getScrollbar().getSize();
        int sliderPos = delta * size / scrollRange;
        // The position is clamped to the range 0 to size-1.
        if (sliderPos >= size) {
            sliderPos = size - 1;
        } else if (sliderPos < 0)
            sliderPos = 0;

        try {
            getScrollbar().setSliderPos(sliderPos);
        } catch (IllegalArgumentException re) {
            return;
        }
    }

    private final Timer scrollTimer = new Timer();
    private TimerTask repeatTask;

    /**
     * Any earlier task is cancelled so that only one repeat runs. The view scrolls once at once,
     * then every 150 ms after a 150 ms delay, on the timer's own thread.
     */
    private void startScrolling(final int step) {
        if (null != repeatTask)
            repeatTask.cancel();
        repeatTask = new TimerTask() {
            public final void run() {
                scrollBy(step);
            }
        };
        scrollBy(step);
        scrollTimer.schedule(repeatTask, 150, 150);
    }

    private void stopScrolling() {
        if (null != repeatTask) {
            repeatTask.cancel();
            repeatTask = null;
        }
    }

    public void onKeyDown(int keyCode) {
        // Keys -101 and -100 scroll a single step here, and onKeyRepeated repeats them; -6 and -1
        // rely on the timer instead.
        switch (keyCode) {
          case -101:
              scrollBy(-scrollStep);
              break;
          case -100:
              scrollBy(scrollStep);
              break;
        case -6 :
            startScrolling(-scrollStep);
            break;
        case -1 :
            startScrolling(scrollStep);
            break;
        }
    }

    public void onKeyLongPress(int keyCode) {
    }

    public void onKeyShortPress(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
        switch (keyCode) {
        // Releasing -6 or -1 ends the timer-driven scrolling that onKeyDown started.
        case -6 :
        case -1 :
            stopScrolling();
        }
    }

    public void onKeyRepeated(int keyCode) {
        switch (keyCode) {
        case -101 :
            scrollBy(-scrollStep);
            break;
        case -100 :
            scrollBy(scrollStep);
            break;
        }
    }

    public void onCommand(int commandCode) {
        switch (commandCode) {
             case 0:
                dismiss();
            break;
        }
    }

    public void handleEvent(Object event, int value, Object object) {
        // The language event is matched by identity, but the other events are matched with equals.
        if (FeedApplication.languageChangeEvent == event) {
            // the softkey label has to be refreshed after a language change
            resetSoftkeys();
        } else {
            if (AbstractHardKeyPlugin.redKeyEvent.equals(event)
                    || ("svc.device.Case.FLIP_STATE_EVENT".equals(event) && value == 2)) {
                dismiss();
            }
        }
    }

    private void dismiss() {
        PrimaryDisplay disp = getOwnerDisplay();
        // The view is popped only while it is on top, so a view pushed above it is left in place.
        // An owner display is required here.
        if (disp.topView() == this)
            disp.popView();
        content = null;
        // Timer.cancel ends the timer for good; scheduling on it afterwards throws
        // IllegalStateException, so a dismissed instance cannot scroll by key again.
        scrollTimer.cancel();

        EventEngine.unregisterHandler(FeedApplication.languageChangeEvent, this);
        EventEngine.unregisterHandler(AbstractHardKeyPlugin.redKeyEvent, this);
        EventEngine.unregisterHandler("svc.device.Case.FLIP_STATE_EVENT", this);
    }

    private void resetSoftkeys() {
        setSoftkeyCommand(FeedApplication.getStringById(49),
                          0, -104);
    }
}
