/*
 * A single view on the idle display that hosts the layout's plugins, paints the root plugin and
 * turns key and command input into events sent through EventEngine. It reacts to events: skin or
 * theme changes are rebroadcast and repainted, the initializer's completion builds the layout,
 * plugin initialization completion shows the view, and a change of setting 3 swaps in a new
 * layout. buildLayout creates and attaches plugins, setLayout collects the top-level ones and the
 * root, and clearLayout detaches them, while inLayoutChange keeps paint out as these run. show and
 * hide push and stop the display, tracked by detached.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryView;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.UIKeyboardListener;
import com.motorola.synerj.ui.settings.Settings;
import com.motorola.synerj.ui.widget.Area;
import com.motorola.wireless.bi.plugin.GraphicPlugin;
import com.motorola.wireless.bi.plugin.UIPlugin;
import com.motorola.wireless.bi.fw.dp.Initializer;

import java.util.NoSuchElementException;

/**
 * View on the idle display that paints the root plugin and forwards
 * key and command input as events.
 */
public final class RenderEngine extends PrimaryView implements UICommandListener, UIKeyboardListener,
        EventHandler
{

    private static RenderEngine instance;
    /**
     * The active top-level plugins of the current layout, filled by setLayout and set to null by
     * clearLayout; showNotify and hideNotify iterate over it.
     */
    private GraphicPlugin[] plugins;
    /**
     * The layout's focus item and its plugin; paint draws only this plugin, at the item's offset.
     */
    private LayoutItem rootItem;
    private UIPlugin rootPlugin;
    /**
     * True until show pushes the view, and set again by hide.
     */
    private boolean detached = true;

    /**
     * Set by failOutOfMemory and cleared once reloadSettings succeeds.
     */
    private static boolean outOfMemory = false;

    /**
     * True while setLayout or clearLayout runs, so paint draws nothing from a half-built layout.
     */
    private boolean inLayoutChange;

    public static final Boolean TRUE_VALUE = Boolean.TRUE;
    public static final Boolean FALSE_VALUE = Boolean.FALSE;

    public static final EventType KEYBOARD_EVENT = new EventType("bi.fw.RenderEngine.KEYBOARD_EVENT");

    public static final EventType KEYDOWN_EVENT = new EventType("bi.fw.RenderEngine.KEYDOWN_EVENT");

    public static final EventType KEY_RELEASED_EVENT = new EventType("bi.fw.RenderEngine.KEY_RELEASED_EVENT");

    public static final EventType COMMAND_EVENT = new EventType("bi.fw.RenderEngine.COMMAND_EVENT");

    /**
     * Sent when the skin or the theme has changed.
     */
    public static final EventType SKIN_CHANGED_EVENT = new EventType(
            "bi.fw.RenderEngine.SKIN_CHANGED_EVENT");


    private static PrimaryDisplay display;

    /**
     * Repeated keys are not forwarded.
     */
    public final void onKeyRepeated(int keyCode)
    {
    }

    /**
     * Key input is forwarded only while the idle display has focus, with the key code as the event
     * parameter.
     */
    public final void onKeyDown(int keyCode)
    {
        if (getDisplay().hasFocus())
        {
            EventEngine.sendEvent(KEYDOWN_EVENT, keyCode);
        }
    }

    public final void onKeyReleased(int keyCode)
    {
        if (getDisplay().hasFocus())
        {
            EventEngine.sendEvent(KEY_RELEASED_EVENT, keyCode);
        }
    }

    /** called when a key is held for a long time */
    public final void onKeyLongPress(int keyCode)
    {
        if (getDisplay().hasFocus())
        {
            // Long and short presses share KEYBOARD_EVENT and differ only in the data: TRUE for a
            // long press, FALSE for a short one.
            EventEngine.sendEventWithData(KEYBOARD_EVENT, keyCode, TRUE_VALUE);
        }
    }

    /** called on a short key press */
    public final void onKeyShortPress(int keyCode)
    {
        if (getDisplay().hasFocus())
        {
            EventEngine.sendEventWithData(KEYBOARD_EVENT, keyCode, FALSE_VALUE);
        }
    }

    /**
     * Commands are forwarded whether or not the display has focus.
     */
    public final void onCommand(int command)
    {
        EventEngine.sendEvent(COMMAND_EVENT, command);
    }

    /**
     * Registers for the events that handleEvent dispatches on and for changes of setting 3; the
     * view is built on the carrier decorator from Adjuster.
     */
    private RenderEngine()
    {
        super(Adjuster.getCarrierDecorator(0), true);
        EventEngine.registerHandler(EventEngine.skinChangedEvent, this);
        EventEngine.registerHandler(EventEngine.themeChangedEvent, this);
        EventEngine.registerHandler(PluginManager.INIT_COMPLETED_EVENT, this);
        EventEngine.registerHandler(Initializer.INIT_COMPLETE_EVENT, this);
        SimpleSettings.getInstance().addSettingListener(3, this);
    }

    /**
     * Exceptions, including InstantiationException from buildLayout, are logged and not rethrown.
     * Skin and theme changes return right after repainting; the remaining checks are independent.
     */
    public final void handleEvent(Object eventType, int parameter, Object rawData)
    {
        try
        {
            if (EventEngine.skinChangedEvent.equals(eventType)
                    || EventEngine.themeChangedEvent.equals(eventType))
            {
                EventEngine.sendEvent(RenderEngine.SKIN_CHANGED_EVENT, 0);
                repaint();
                return;
            }

            if (PluginManager.INIT_COMPLETED_EVENT == eventType)
            {
                handleLayoutEvent();
            }

            if (Initializer.INIT_COMPLETE_EVENT.equals(eventType))
            {
                buildLayout(Layout.getLayout());
            }

            if (SimpleSettings.SETTING_CHANGED_EVENT == eventType && parameter == 3)
            {
                // the layout setting changed: the plugins the new layout lacks go, the others are attached to it
                LayoutItem[] items = Layout.getLayout().items;
                // items is read before Layout.invalidate so the old layout can be compared with
                // the new one. The view is hidden and the plugins detached before any plugin is
                // deleted.
                hide();
                clearLayout();
                Layout.invalidate();
                Layout layout = Layout.getLayout();
                // findItem throws NoSuchElementException for ids missing from the new layout, and
                // only those plugins are deleted; buildLayout creates only plugins that do not
                // exist yet, so the others are reused.
                for (int i = items.length; --i >= 0;)
                {
                    try
                    {
                        layout.findItem(items[i].pluginId);
                    }
                    catch (NoSuchElementException e)
                    {
                        PluginManager.getInstance().deletePlugin(items[i].pluginId);
                    }
                }
                buildLayout(layout);
            }

        }
        catch (final Exception ex)
        {
            LogFacade.logWarn("RenderEngine.handleEvent::Exception: " + eventType + " ex: " + ex);
        }
    }

    /**
     * Makes this view its own key and command listener and sizes its box to the full display width
     * and height.
     */
    private void setupInput()
    {
        setKeyboardListener(this);
        setCommandListener(this);
        setKeyMapping(0, true);
        setKeyMapping(1, true);

        setBox(0, 0, 0, 0, PrimaryDisplay.getWidth(),
                PrimaryDisplay.getHeight(),
                3);
    }

    /**
     * Creates the instance on first call and runs setupInput right after the constructor, before
     * the instance is returned.
     */
    public static RenderEngine getInstance()
    {
        if (instance == null)
        {
            instance = new RenderEngine();

            instance.setupInput();
        }
        return instance;
    }

    /**
     * Detaches each plugin with removeNotify, last first, then drops the plugin array, root item
     * and root plugin. d records the step in progress for the warning log; a failure stops the
     * loop and is only logged, and finally always clears inLayoutChange.
     */
    public synchronized final void clearLayout()
    {
        String d = "";

        try
        {
            inLayoutChange = true;
            if (plugins != null)
            {
                for (int i = plugins.length; --i >= 0;)
                {
                    d = "delete for " + plugins[i].getData();
                    plugins[i].removeNotify();
                }
                plugins = null;
            }

            rootItem = null;
            rootPlugin = null;

        }
        catch (final Exception ex)
        {
            LogFacade.logWarn("RenderEngine.clearLayout d = \"" + d + "\": " + ex);
        }
        finally
        {
            inLayoutChange = false;
        }
    }

    public synchronized final void setLayout(Layout layout)
    {
        String d = "";

        try
        {
            inLayoutChange = true;
            d = "layout.getRootGraphicPluginCount()";
            // The array is sized by layout.visibleCount and filled while items is walked from its
            // end, keeping only active top-level items (parent null) whose plugin exists. j
            // advances only for a found plugin, so missing plugins leave null slots at the end.
            plugins = new GraphicPlugin[layout.visibleCount];

            PluginManager pm = PluginManager.getInstance();
            if (plugins.length > 0)
            {
                d = "layout.getLayoutTable()";
                LayoutItem[] items = layout.items;

                // create & initialize plugins
                for (int i = items.length, j = 0; --i >= 0;)
                {
                    LayoutItem li = items[i];
                    if (li != null && li.active && li.parent == null)
                    {
                        d = "getPluginById for " + li.pluginId;
                        plugins[j] = (GraphicPlugin) pm.getPlugin(li.pluginId);
                        if (plugins[j] != null)
                        {
                            // Each plugin is attached as it is collected.
                            plugins[j].addNotify();
                            j++;
                        }
                    }
                }
            }

            // The root is the layout's focus item; if the lookup or cast of its plugin fails, the
            // exception is ignored and rootPlugin keeps its previous value.
            rootItem = layout.focusItem;
            if (rootItem != null)
            {
                try
                {
                    rootPlugin = (UIPlugin) pm.getPlugin(rootItem.pluginId);
                }
                catch (Exception ex)
                {
                }
            }
            else
            {
                LogFacade.logWarn("RenderEngine.setLayout: root layout item not found!!!");
            }
        }
        catch (final Exception ex)
        {
            LogFacade.logWarn("RenderEngine.setLayout d = \"" + d + "\": " + ex);
        }
        finally
        {
            inLayoutChange = false;
        }
    }

    /**
     * Builds the idle screen once the singletons are up: creates the plugin
     * of each layout item, attaches them and has them load the skin, shows the
     * layout and initializes the plugins (which ends in
     * PluginManager.INIT_COMPLETED_EVENT).
     */
    private void buildLayout(Layout layout) throws InstantiationException
    {
        PluginManager pm = PluginManager.getInstance();
        LayoutItem[] items = layout.items;
        // A plugin already registered under an item's id is kept, which is how plugins survive a
        // layout switch.
        for (int i = items.length; --i >= 0;)
        {
            if (pm.getPlugin(items[i].pluginId) == null)
            {
                pm.createPlugin(items[i].pluginClass, items[i].pluginId);
            }
        }
        // Attaching starts only after every missing plugin has been created. Each plugin is
        // attached to the layout and invalidated before setLayout collects them and pm.init starts
        // their initialization.
        for (int i = items.length; --i >= 0;)
        {
            ScrollItem p = pm.getPlugin(items[i].pluginId);
            p.attach(layout);
            p.invalidate();
        }
        setLayout(layout);
        pm.init(layout);
    }

    /**
     * On a completion while detached, the view is shown unless setting 6 or setting 7 is true;
     * once the view is shown, later completions only repaint.
     */
    private void handleLayoutEvent()
    {
        if (detached)
        {//attach to the idle display unless either setting is set
            if (!SimpleSettings.getBoolean(6))
            {
                if (!SimpleSettings.getBoolean(7))
                {
                    show();
                }
            }
        }
        else
        {
            repaint();
        }
    }

    /**
     * Pushes this view onto the idle display and starts it; this happens only once until hide
     * runs.
     */
    public final void show()
    {
        if (detached)
        {
            PrimaryDisplay dispInstance = getDisplay();
            dispInstance.pushView(this);
            dispInstance.start();
            detached = false;
        }
    }

    /**
     * Stops the display and marks the view detached, so the next show pushes it again.
     */
    public final void hide()
    {
        if (!detached)
        {
            getDisplay().stop();
            detached = true;
        }
    }

    /**
     * Fetches the idle display on first use and caches it.
     */
    public static PrimaryDisplay getDisplay()
    {
        if (display == null)
        {
            display = PrimaryDisplay.getIdleDisplay();
        }
        return display;
    }

    /**
     * Forwards visibility to every collected plugin; plugins must have been set by setLayout,
     * since clearLayout leaves it null.
     */
    public final void showNotify(boolean pushed)
    {
        super.showNotify(pushed);
        for (int i = plugins.length; --i >= 0;)
        {
            plugins[i].showNotify();
        }
    }

    public final void hideNotify()
    {
        super.hideNotify();
        for (int i = plugins.length; --i >= 0;)
        {
            plugins[i].hideNotify();
        }
    }

    /**
     * Draws nothing while the layout is changing, with no root plugin, or while the root item is
     * hidden. Otherwise it translates to the root item's offset, paints the root plugin and undoes
     * the translation.
     */
    public final void paint(UIGraphics g)
    {
        if (!inLayoutChange && rootPlugin != null && rootItem.visible)
        {
            final int offsetX = rootItem.offsetX;
            final int offsetY = rootItem.offsetY;
            g.translate(offsetX, offsetY);
            rootPlugin.paint(g);
            g.translate(-offsetX, -offsetY);
        }
    }

    /**
     * Repaints only the rectangle of the plugin's layout item; a plugin with no model causes no
     * repaint.
     */
    public final void repaintPlugin(UIPlugin aPlugin)
    {
        LayoutItem li = aPlugin.getModel();
        if (li != null)
        {
            repaint(li.x, li.y, li.width, li.height);
        }
    }

    public final void repaintArea(Area area)
    {
        if (area != null)
        {
            repaint(area.x, area.y, area.width, area.height);
        }
    }

    public final void repaint(int x, int y, int w, int h)
    {
        super.repaint(x, y, w, h);
    }

    public final void setCarrierLogoVisible(boolean visible)
    {
        setDrawCarrierLogo(visible);
    }

    /**
     * Returns the id that findAnimation reports for the animation just added; removeAnimation and
     * moveAnimation take that id.
     */
    public final int addAndFindAnimation(Animation anim, int x, int y)
    {
        super.addAnimation(anim, x, y);
        return super.findAnimation(anim);
    }

    public final void removeAnimation(int id)
    {
        Animation anim = super.getAnimation(id);
        if (anim != null)
        {
            super.delAnimation(anim);
        }
        else
        {
            LogFacade.logWarn("Cannot find animation to be deleted");
        }
    }

    /**
     * Moves the animation relative to where it is: at (10, 20), moveAnimation(id, 5, -3) moves it
     * to (15, 17).
     */
    public final void moveAnimation(int id, int x, int y)
    {
        super.moveAnimationTo(id, getAnimationX(id)+x, getAnimationY(id)+y);
    }

    /**
     * Always throws after logging; the flag lets reloadSettings try again later.
     */
    public static void failOutOfMemory()
    {
        outOfMemory = true;
        String msg =  "An error occurred while pushing view."
                + " There is not enough memory to load resources.";
        LogFacade.logWarn(msg);
        throw new OutOfMemoryError(msg);
    }

    /**
     * Does nothing unless an out-of-memory failure was recorded. If the reload runs out of memory
     * again, the flag stays set for the next call.
     */
    public static void reloadSettings() {
        if (outOfMemory) {
            try {
                Settings.reload(0);
                outOfMemory = false;
            } catch (OutOfMemoryError e) {
            }
        }
    }
}
