/*
 * Shows one feed item's excerpt as a scrollable primary view: loadExcerpt sets the title, then
 * builds the content through a reused ExcerptLayout and sizes the scrollbar from the content
 * height. Holding a scroll key scrolls once at once and then every 150 ms on a shared Timer until
 * the key is released or the content edge is reached; other keys go to the DIPlugin. showNotify
 * registers event handlers, and close pops the view, pauses and releases the content, and
 * unregisters those same handlers. The menu commands offered depend on whether the current source
 * passes DIPlugin.isValid.
 */
package app.ui;

import com.motorola.synerj.apps.airplanemode.AirplaneMode;
import com.motorola.synerj.apps.voicenote.VoiceNote;
import com.motorola.synerj.apps.voicerec.VoiceRecognition;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.wireless.bi.plugin.AbstractHardKeyPlugin;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class ExcerptView extends PrimaryView
        implements EventHandler, UIKeyboardListener, UICommandListener,
        AnimationListener {

    private ExcerptLayout layout;
    private RenderWidget excerptContent;

    /**
     * Holds the ids, boxed as Integer, of animations added through showAnimation, so that stop
     * deletes only those.
     */
    private Vector animations;

    /**
     * Read once when the class loads; onKeyDown uses it with a negative sign for one direction and
     * a positive sign for the other.
     */
    private static final int scrollStep = ExcerptLayout.getScrollStep();

    private final DIPlugin plugin;
    private Triple source;
    /**
     * One Timer serves every auto-scroll task, so scrollBy also runs on the timer's thread, not
     * only from key callbacks.
     */
    private final Timer scrollTimer = new Timer();
    /**
     * The repeating task now scheduled, or null; stopAutoScroll sets it to null, and
     * startAutoScroll checks for that after its first step.
     */
    private TimerTask scrollTask;

    /**
     * Content height minus client height; a value below 1 means the content fits and both scrollBy
     * and updateScrollbar do nothing.
     */
    private int scrollRange;
    private int contentHeight;

    public ExcerptView(final DIPlugin plugin) {
        super(Adjuster.getDecorator(7));
        this.plugin = plugin;
        this.animations = new Vector();
        setKeyboardListener(this);
        setCommandListener(this);
        addMenuCommand(-104,
                FeedApplication.getStringById(49), 0, 0);
    }

    public final void loadExcerpt(final ItemHolder holder) {
        // The source is set before refreshMenu because isMenuAvailable tests it.
        this.source = holder.item.link;
        refreshMenu();

        final int w = getClientWidth();
        final int h = getClientHeight();

        {
            // Prepare title content formatter.
            final ContentFormatter formatter =
                    new ContentFormatter(getWidth(),
                            Fonts.get(3), 1);
            formatter.format(3);
            // A null title becomes an empty string, so the formatter always gets one item.
            formatter.addItem(holder.source.getTitle() != null ? holder.source.getTitle() : "");
            setTitle(formatter.getContent(null), 2);
        }

        // Create excerpt content.
        if (layout == null) {
            // The layout is created on the first load only; later loads reload and rebuild the
            // same instance.
            layout = new ExcerptLayout(w, h);
        }
        layout.load(holder);
        layout.build(w, h, this);
        excerptContent = layout.content;

        // Update scrollbar dimensions.
        contentHeight = layout.content.getBottom();
        // Example: content bottom 900 and client height 300 give a range of 600; content 200 high
        // gives -100, so no scrolling happens.
        scrollRange = contentHeight - h;
        getScrollbar().setScrollbarDims(contentHeight, h);
        updateScrollbar();

        // Repaint only once the view is attached to a display; a load before the view is pushed
        // just prepares state.
        if (getOwnerDisplay() != null) {
            repaint();
        }
    }

    private boolean isMenuAvailable() {
        return DIPlugin.isValid(source);
    }

    public final void paint(final UIGraphics ui) {
        try {
            excerptContent.paint(ui);
            // The plugin is told about the display after every successful paint; any exception
            // while painting is logged, not passed on.
            plugin.onDisplayChanged(true);
        } catch (Exception ex) {
            LogFacade.logWarn("ExcerptView.paint: exception " + ex);
        }
    }

    public final void showNotify(final boolean stateSetup) {
        super.showNotify(stateSetup);
        // These handlers are removed in close, not in hideNotify, so they stay active while
        // another view covers this one.
        EventEngine.registerHandler(AbstractHardKeyPlugin.redKeyEvent, this);
        EventEngine.registerHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
        EventEngine.registerHandler(EventEngine.displayFocusEvent, this);
        EventEngine.registerHandler(EventEngine.displayStateChangedEvent, this);
        EventEngine.registerHandler("svc.device.Case.SLIDER_EVENT", this);
        plugin.setExcerptShown(true);
    }

    public final void hideNotify() {
        super.hideNotify();
        plugin.setExcerptShown(false);
    }

    private void scrollBy(final int delta) {
        final int pos = getScrollbar().getSliderPos();
        // Scrolls only when there is a range and the slider is not already at the edge in the
        // direction of delta: a positive delta needs a slider above 0, a negative one a slider
        // below contentHeight - 1. Otherwise auto-scroll stops, which is how the repeating timer
        // ends at an edge.
        if ((delta > 0 && pos > 0 && scrollRange > 0)
                || (delta < 0 && pos < contentHeight - 1 && scrollRange > 0)) {
            try {
                // A SilentException from the content is swallowed; the scrollbar and repaint are
                // still updated.
                excerptContent.scrollVertically(delta);
            } catch (SilentException serex) {
                // Ignored.
            }
            updateScrollbar();
            repaint();
        } else {
            stopAutoScroll();
        }
    }

    private void updateScrollbar() {
        if (scrollRange < 1) {
            // Nothing to scroll?
            return;
        }
        // Maps the content offset onto the scrollbar: scrollY -300 with range 600 and size 120
        // gives 300 * 120 / 600 = 60, then clamped to 0 through size - 1.
        final int scrollPos = -excerptContent.getScrollY();
        final int scrollSize = getScrollbar().getSize();
        // Adjust scrollbar position.
        int solidPos = ((scrollPos * scrollSize) / scrollRange);
        if (solidPos >= scrollSize) {
            solidPos = scrollSize - 1;
        } else if (solidPos < 0) {
            solidPos = 0;
        }
        try {
            // If the scrollbar rejects the position, it keeps its previous one.
            getScrollbar().setSliderPos(solidPos);
        } catch (IllegalArgumentException iaex) {
        }
    }

    // -------------------------------------------------------------------------
    // UIKeyboardListener Implementation
    // -------------------------------------------------------------------------

    private void startAutoScroll(final int delta) {
        // Cancels any earlier task so that only one repeating task runs at a time.
        if (scrollTask != null) {
            scrollTask.cancel();
        }

        scrollTask = new TimerTask() {
            public final void run() {
                ExcerptView.scrollFromTask(ExcerptView.this, delta);
            }
        };

        // The first step happens at once; if it meets an edge, stopAutoScroll nulls scrollTask and
        // nothing is scheduled.
        scrollBy(delta);
        if (scrollTask != null) {
            // Repeats every 150 ms after an initial 150 ms delay until the key is released or
            // scrollBy meets an edge.
            scrollTimer.schedule(scrollTask, 150, 150);
        }
    }

    private void stopAutoScroll() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
    }

    public final void onKeyDown(final int keyCode) {
        // Each scroll direction has two key codes; the pairs handled here are the same four that
        // onKeyReleased stops on.
        switch (keyCode) {
            case -101:
            case -6:
                startAutoScroll(-scrollStep);
                break;

            case -100:
            case -1:
                startAutoScroll(scrollStep);
                break;

            case -20:
                handleMenuKey();
                break;

            // Routed through onCommand(0), which closes the view.
            case -8:
                onCommand(0);
                break;

            // These keys follow a cycle: onPressDown here, then onPressMore or onPressBack on a
            // short press, and onSoftKeyCancel on release.
            case -5:
            case 35:
                plugin.onPressDown();
                break;

            case -2:
            case 42:
                plugin.onPressUp();
                break;
        }
    }

    public final void onKeyLongPress(final int keyCode) {
        switch (keyCode) {
            // Key -103 launches voice note on a long press and voice recognition on a short press.
            case -103:
                VoiceNote.getVoiceNote().launch();
                break;
            case -5:
            case -2:
                // Ignored.
                break;
        }
    }

    public final void onKeyShortPress(final int keyCode) {
        switch (keyCode) {
            case -103:
                VoiceRecognition.getVoiceRecognition().launch();
                break;
            case -23:
                // The action menu is offered only while DeviceFeatures.isEnabled(18) returns
                // false.
                if (!DeviceFeatures.isEnabled(18)) {
                    showActionMenu();
                }
                break;
            case -5:
            case 35:
                plugin.onPressMore();
                break;
            case -2:
            case 42:
                plugin.onPressBack();
                break;
            default:
        }
    }

    public final void onKeyReleased(final int keyCode) {
        switch (keyCode) {
            case -101:
            case -100:
            case -6:
            case -1:
                // Releasing any of the four scroll keys ends the repeating scroll.
                stopAutoScroll();
                break;
            case -5:
            case -2:
            case 35:
            case 42:
                plugin.onSoftKeyCancel();
                break;
            default:
        }
    }

    public final void onKeyRepeated(final int keyCode) {
        // Do nothing.
    }

    // -------------------------------------------------------------------------
    // UICommandListener implementation.
    // -------------------------------------------------------------------------

    public final void onCommand(final int command) {
        // Command 0 closes the view; command 1 takes the same path as the menu key.
        switch (command) {
            case 0: // COMMAND_EXIT
                close();
                break;
            case 1: // COMMAND_MENU
                handleMenuKey();
                break;
            default:
        }
    }

    private static void showActionMenu() {
        final SettingsListDialog list;
        // The dialog is pushed only when the context has items; a failure to push is logged.
        if ((list = DIPlugin.getContext()).getItemsCount() > 0) {
            try {
                PrimaryDisplay.getPrimaryDisplay().pushView(list);
            } catch (Exception exc) {
                LogFacade.logWarn("ExcerptView.actionMenu: could not start menu: " + exc);
            }
        }
    }

    private void handleMenuKey() {
        if (isMenuAvailable()) {
            // In airplane mode a message dialog is shown and the view stays open; an
            // OutOfMemoryError during the reload or push goes to RenderEngine.failOutOfMemory.
            if (AirplaneMode.isAPMOn()) {
                final MessageDialog md =
                        new MessageDialog(2, FeedApplication.getStringById(125),
                                FeedApplication.getStringById(16784131));
                try {
                    RenderEngine.reloadSettings();
                    getOwnerDisplay().pushView(md);
                } catch (OutOfMemoryError oome) {
                    RenderEngine.failOutOfMemory();
                }
            } else {
                // Close Excerpt view immediately...
                close();
                // close runs first, so the view is popped and its content released before the
                // plugin acts on the source.
                DIPlugin.pressMore(this.source);
            }
        }
    }

    public final void handleEvent(final Object eventID, final int token,
                                  final Object eventObject) {
        if (FeedApplication.languageChangeEvent == eventID) {
            refreshMenu();
        }
        // Closes on the red key event, or on a flip or slider event whose token is 2.
        if (AbstractHardKeyPlugin.redKeyEvent.equals(eventID) ||
            (EventEngine.flipStateChangedEvent.equals(eventID) &&
             token == 2) ||
            ("svc.device.Case.SLIDER_EVENT".equals(eventID) &&
             token == 2)) {
            close();
        } else if (EventEngine.displayStateChangedEvent.equals(eventID)) {
            // When DisplayState(256) has bit 2 set the content is restarted, otherwise it is
            // resumed.
            if ((Display.getDisplayState(256) & 2) == 2) {
                restartContent();
            } else {
                resumeContent();
            }
        } else if (EventEngine.displayFocusEvent.equals(eventID)) {
            // Focus token 0 restarts the content and token 1 resumes it; other tokens are ignored.
            switch (token) {
                case 0:
                    restartContent();
                    break;
                case 1:
                    resumeContent();
                    break;
                default:
            }
        }
    }

    private void close() {
        final PrimaryDisplay owner = getOwnerDisplay();
        // The view is popped only if it is on top, so a view above it stays; the cleanup after
        // this runs either way.
        if (owner.topView() == this) {
            owner.popView();
        }
        stopAutoScroll();
        pauseContent();
        plugin.refreshItem();
        // excerptContent stays null until the next loadExcerpt builds it again.
        ExcerptLayout.release(excerptContent);
        excerptContent = null;
        EventEngine.unregisterHandler(FeedApplication.languageChangeEvent, this);
        EventEngine.unregisterHandler(AbstractHardKeyPlugin.redKeyEvent, this);
        EventEngine.unregisterHandler(EventEngine.flipStateChangedEvent, this);
        EventEngine.unregisterHandler(EventEngine.displayFocusEvent, this);
        EventEngine.unregisterHandler(EventEngine.displayStateChangedEvent, this);
        EventEngine.unregisterHandler("svc.device.Case.SLIDER_EVENT", this);
    }

    // -------------------------------------------------------------------------
    // AnimationListener implementation.
    // -------------------------------------------------------------------------
    public final int showAnimation(final Animation a, final int x, final int y) {
        // The animation is added first and then looked up; an id of -1 is returned but not
        // tracked.
        this.addAnimation(a, x, y);
        final int id = this.findAnimation(a);
        if (id != -1) {
            animations.addElement(new Integer(id));
        }
        return id;
    }

    public final void stop() {
        // Walks the tracked ids backwards, deleting each animation still present, then empties the
        // list.
        for (int i = animations.size(); i-- > 0;) {
            final Animation a = getAnimation(((Integer) animations.elementAt(i)));
            if (a != null) {
                delAnimation(a);
            }
        }
        animations.removeAllElements();
    }

    private void resumeContent() {
        // Content is controlled only when it is focusable, and is then treated as a
        // PluginController: start resumes, attach(null) restarts and release pauses.
        if (excerptContent.isFocusable()) {
            ((PluginController) excerptContent).start();
        }
    }

    private void restartContent() {
        if (excerptContent.isFocusable()) {
            ((PluginController) excerptContent).attach(null);
        }
    }

    private void pauseContent() {
        if (excerptContent.isFocusable()) {
            ((PluginController) excerptContent).release();
        }
    }

    private void refreshMenu() {
        // Re-added with the current string on every call, so a language change updates its label;
        // command 1 is added only for a valid source and removed otherwise.
        addMenuCommand(-104,
                FeedApplication.getStringById(49), 0, 0);
        if (isMenuAvailable()) {
            addMenuCommand(-103,
                    FeedApplication.getStringById(53), 1, 0);
        } else {
            removeCommand(1);
        }
    }

    /**
     * Entry point for the timer task; it runs scrollBy on the timer's thread.
     */
    public static void scrollFromTask(ExcerptView view, int delta) {
        view.scrollBy(delta);
    }
}
