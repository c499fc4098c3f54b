package app.ui;

import com.motorola.synerj.apps.browser.Browser;
import com.motorola.synerj.apps.idle.Settings;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryDisplayListener;
import com.motorola.synerj.ui.widget.CheckMarkAdjustments;
import com.motorola.synerj.ui.widget.ListAdjustments;
import com.motorola.wireless.uisettings.UISettingsPlugin;

import java.util.Hashtable;
import org.apache.commons.httpclient.URIException;

public final class UISettings
    extends Settings
    implements EventHandler, PrimaryDisplayListener, Runnable
{

    /**
     * Dispatched with 0 when settings are launched and 1 when the launched state is released.
     */
    public static final EventType launchedEvent = new EventType("uisettings.UISettings.UISETTINGS_LAUNCHED_EVENT");

    private static UISettings instance;
    private SettingsListDialog rootPage;

    /** Nodes bundle. */
    public UINode[] nodes;

    /** Informaion about disabled special (hidden) design settings. */
    private byte[] settingFlags;

    /** Map of nodes accessed via meaningful keys. */
    private Hashtable nodeMap = new Hashtable();

    /** Home Screen Settings state.
     *  @see #STATE_INIT
     *  @see #STATE_NOT_INIT
     *  @see #STATE_LAUNCHED
     */
    private int state = STATE_NOT_INIT;

    /** Home Screen Settings is not initialized. */
    private static final int STATE_NOT_INIT = 0;

    /** Home Screen Settings is initialized, but not launched. */
    private static final int STATE_INIT = 1;

    /** Home Screen Settings is launched. */
    private static final int STATE_LAUNCHED = 2;

    /** Cached checkmark adjustments for first level items. */
    private static CheckMarkAdjustments checkMarkCache;

    /** Cached checkmark adjustments for second level items. */
    private static CheckMarkAdjustments checkMarkCacheSecondary;

    /** Initializes the object. */
    private UISettings()
    {
        Settings.setIdleSettings(this);
        EventEngine.registerHandler("com.motorola.synerj.ui.ShortcutInvokationEvent", this);
    }

    /**
     * Construct the root of settings.
     */
    private void createRootPage()
    {
        // The root page name follows the hidden home setting, so it must be rebuilt whenever that
        // setting changes.
        rootPage = new SettingsListDialog(
                isHiddenHome() ? "HiddenHome" : "HomeScreen");
    }

    /**
     * Release the old nodes and reload the whole node tree.
     */
    private void loadNodes()
    {
        // Old nodes are released before the tree is replaced.
        if (nodes != null) {
            for (int i = nodes.length - 1; i >= 0; i--) {
                nodes[i].release();
            }
        }
        UINodeTree tree = new UINodeTree();
        nodes = tree.nodes;
        // Flags are rebuilt together with the nodes so flag indices keep matching node indices.
        settingFlags = UiDisablingRules.buildDisablingFlags();
    }

    /**
     * Check if a setting is a special design (hidden) setting and return its
     * status accordingly.
     *
     * @param   i Index of the setting to check.
     * @return  {@code 1} for a regular special option (the option should be
     *          disabled in the list),
     *          {@code 2} for important options,
     *          {@code 0} for other settings.
     */
    public final int isSettingSpecial(int i)
    {
        // Bit 2 wins over bit 1: flags 3 gives 2, flags 1 gives 1. An index out of range, or flags
        // not yet loaded, is logged and gives 0.
        try {
            byte flags = settingFlags[i];
            if ((flags & 2) != 0) {
                return 2;
            }
            return (flags & 1) == 0 ? 0 : 1;
        } catch (Exception e) {
            LogFacade.logWarn("UISettings.isSettingSpecial exception: " + e);
        }
        return 0;
    }

    /**
     * Returns {@code true} if the setting for hidden homescreen is set on.
     *
     * @return {@code true} if the "Hide Home Screen" setting is on.
     */
    public static boolean isHiddenHome()
    {
        return SimpleSettings.getBoolean(6);
    }

    /**
     * Starts a thread to perform initialization in the background.
     */
    private void startInitThread()
    {
        // Runs initialize() on a pooled thread named "UISettings".
        Thread t = PooledThread.obtain(this, "UISettings");
        t.start();
    }

    /**
     * The runnable execution method.
     */
    public final void run()
    {
        initialize();
    }

    /**
     * Initializes the member data (node hierarchy nodes).
     */
    private synchronized void initialize()
    {
        // Callers that want a reload set state to STATE_NOT_INIT before starting the init thread.
        if (state != STATE_NOT_INIT) {
            /*
             * Already initialized or launched, quit
             * to prevent double initialization.
             */
            return;
        }

        // If loading fails, state stays STATE_NOT_INIT and launchPage() refuses to launch;
        // listeners are still registered below.
        try {
            System.currentTimeMillis();
            loadNodes();
            System.currentTimeMillis();
            createRootPage();
            System.currentTimeMillis();
            state = STATE_INIT;
        } catch (Exception e) {
            LogFacade.logWarn(
                "UISettings: Exeception occured during performInitialize(): "
                                   + e);
        }

        // Registered on every initialization, including after a failed load.
        SimpleSettings.getInstance().addSettingListener(6, this);
        SimpleSettings.getInstance().addSettingListener(2, this);
        EventEngine.registerHandler(FeedApplication.languageChangeEvent, this);
        EventEngine.registerHandler(
                ApplicationManager.applicationsChangeEvent, this);
        SimpleSettings.getInstance().addSettingListener(29, this);
        EventEngine.registerHandler(EventEngine.displayFocusEvent, this);
    }

    /**
     * Factory member.
     * @return The Home Screen Settings instance.
     */
    public static synchronized UISettings getInstance()
    {
        // The first call initializes on the calling thread; later reloads run in the background.
        if (instance == null) {
            instance = new UISettings();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Launches the Home Screen Settings.
     */
    public final synchronized void launch()
    {
        // The root page is rebuilt on every launch so it shows current values.
        rootPage.rebuild();
        launchPage(rootPage);
    }

    /**
     * Launch Home Screen Settings at a specified page.
     * @param  pageName the name of the page (node) to launch
     * @throws IllegalArgumentException if {@code pageName} is not
     *         registered in node map.
     */
    public final synchronized void launchNamed(final String pageName)
        throws IllegalArgumentException
    {
        SettingsListDialog newPage = new SettingsListDialog(pageName);
        launchPage(newPage);
    }

    /**
     * Launches a given page of Home Screen Settings.
     * @param page page to launch
     */
    private synchronized void launchPage(final SettingsListDialog page)
    {
        // Launch is allowed only from STATE_INIT: STATE_LAUNCHED means already shown,
        // STATE_NOT_INIT means the nodes are not loaded or are reloading.
        if (state != STATE_INIT) {
            LogFacade.logWarn(
                "UISettings: Settings are launched already or uninitialized.");
            return;
        }

        try {
            page.updateFirstItem(false);

            // The dialog type is set on the display before the matching SimpleDialog is pushed
            // beneath the page.
            PrimaryDisplay pd = PrimaryDisplay.getPrimaryDisplay();
            int uisType = page.getUISDialogType();
            pd.setUISDialogType(uisType);
            SimpleDialog view = new SimpleDialog(uisType);
            pd.pushView(view);

            // Running out of memory while pushing the page is handed to the render engine, and the
            // launch still completes.
            try {
                RenderEngine.reloadSettings();
                pd.pushView(page);
            } catch (OutOfMemoryError e) {
                RenderEngine.failOutOfMemory();
            }

            // Makes destroyed() reset the state when the display goes away.
            pd.setListener(this);
            pd.start();
            pd.setKeyTones(true);

            // Set only after the display has started; an earlier exception leaves STATE_INIT so
            // the launch can be retried.
            state = STATE_LAUNCHED;
            EventEngine.dispatchEvent(launchedEvent, 0);
        } catch (Exception e) {
            LogFacade.logWarn(
                "UISettings: Exception occured during launch(): " + e);
        }
    }

    /**
     * Handles language, application and setting change events, shortcut
     * invocations and display focus events.
     *
     * @param source the event source
     * @param event an integer
     * @param eventData the event data
     */
    public final void handleEvent(final Object source, final int event, final Object eventData)
    {
        // A language or application change reloads the whole node tree in the background.
        if ((FeedApplication.languageChangeEvent == source)
                || (ApplicationManager.applicationsChangeEvent == source)) {
            state = STATE_NOT_INIT;
            startInitThread();
        } else if (SimpleSettings.SETTING_CHANGED_EVENT == source) {
            // Setting 29 forces a reload only when its new value equals application 0.
            if (29 == event) {
                if (ApplicationManager.getInstance().getApplication(0).equals(eventData)) {
                    state = STATE_NOT_INIT;
                    startInitThread();
                }
            }
            // Runs for every setting change, including the hidden home setting that picks the root
            // page name.
            createRootPage();
        } else if ("com.motorola.synerj.ui.ShortcutInvokationEvent".equals(source)) {
            // Shortcut numbers are 1-based: event 1 opens node 0.
            int number = event - 1;
            PrimaryDisplay pd = PrimaryDisplay.getPrimaryDisplay();
            SimpleDialog view = new SimpleDialog(1);
            pd.setUISDialogType(1);
            pd.pushView(view);
            if (number >= nodes.length) {
                LogFacade.logWarn("UISETTINGS: "
                        + "Incorrect shortcut is specified.");
                return;
            }
            // The display is started only when showNode() leaves a view to show; a browser launch
            // returns false.
            if (showNode(number, pd, null, true, null)) {
                pd.start();
            }
        } else if (EventEngine.displayFocusEvent.equals(source)
                   && event == 0
                   && state == STATE_LAUNCHED)
        {
            // Focus event while launched: release the launched state.
            EventEngine.dispatchEvent(launchedEvent, 1);
            state = STATE_INIT;
        }
    }

    /**
     * Register a node for lookup by meaningful key.
     * @param key   key to register the node with
     * @param node  the node to register
     */
    public final void registerNode(final String key, final UINode node)
    {
        // A second registration with the same key replaces the first.
        nodeMap.put(key, node);
    }

    /**
     * Find a specific node by a meaningful key.
     *
     * @param key   key identifying the node
     * @return      specific node, not {@code null}
     * @throws IllegalArgumentException
     *              if the node is not found
     */
    public final UINode findNode(final String key)
    {
        Object result = nodeMap.get(key);
        if (result == null) {
            throw new IllegalArgumentException(
                "Cannot find node for rootkey " + key);
        }
        return (UINode) result;
    }

    /**
     *
     * @see PrimaryDisplayListener#gainFocus
     */
    public final void gainFocus(final PrimaryDisplay display)
    {
        // do nothing
    }

    /**
     *
     * @see PrimaryDisplayListener#loseFocus
     */
    public final void loseFocus(final PrimaryDisplay display)
    {
        // do nothing
    }

    /**
     *
     * @see PrimaryDisplayListener#destroyed
     */
    public final void destroyed(final PrimaryDisplay display)
    {
        // Closing the display ends the launched state.
        releaseState();
    }

    /**
     * Releases the launched state.
     */
    private void releaseState()
    {
        // The event is dispatched even when not launched; the state only moves back from
        // STATE_LAUNCHED, so a pending reload is not overwritten.
        EventEngine.dispatchEvent(launchedEvent, 1);
        if (state == STATE_LAUNCHED) {
            state = STATE_INIT;
        }
    }


    /**
     * Launches a specific node.
     *
     * @param nodeNumber   number of node to launch
     * @param pd           where to launch
     * @param parent       reference to parent object
     * @param silent       flag passed on to the opened dialog
     * @param parentDialog The dialog the node being invoked from.
     * @return             {@code true} if the dialog needs to be
     *                     launched right away, {@code false}
     *                     in other cases.
     */
    public final boolean showNode(final int nodeNumber, final PrimaryDisplay pd,
                                  final Object parent, boolean silent,
                                  final SettingsListDialog parentDialog)
    {
        UINode node = nodes[nodeNumber];
        switch (node.layout) {
            // A plugin node is created by class name and must implement UISettingsPlugin. Any
            // failure is logged and true is still returned.
            case 13:
                String pluginClassName = node.className;
                try {
                    Class pluginClass = Class.forName(pluginClassName);
                    UISettingsPlugin plugin = (UISettingsPlugin) pluginClass.newInstance();
                    plugin.setup(node.label, node.codes, node.codeLabels, pd);
                    try {
                        RenderEngine.reloadSettings();
                        pd.pushView(plugin.getView());
                    } catch (OutOfMemoryError e) {
                        RenderEngine.failOutOfMemory();
                    }
                    return true;
                } catch (Exception e) {
                    LogFacade.logError(
                            "Cannot launch UISettingsPlugin "
                            + pluginClassName + ": " + e);
                    return true;
                }
            // A browser node leaves the settings display; it returns false so the caller does not
            // start it.
            case 11:
                String url = SimpleSettings.getString(node.getStringId());
                if (url == null) {
                    LogFacade.logWarn("UISETTINGS: Browser URL not specified.");
                    return true;
                } else {
                    // Expand the placeholders and append the "u" parameter;
                    // on failure launch the URL as it is.
                    try {
                        UrlBuilder urlModifier = new UrlBuilder(
                                NetworkAccessMgr.expandPlaceholders(url));
                        urlModifier.addParameter(
                                "u",
                                SimpleSettings.getString(58));
                        url = urlModifier.toString();
                        Browser.getBrowser().launch(url);
                    } catch (URIException e) {
                        LogFacade.logWarn(
                                "UIListBase.selectedForward: "
                                + e.getMessage());
                        Browser.getBrowser().launch(url);
                    }
                    return false;
                }
            // Any other layout opens as a nested settings list.
            default:
                try {
                    RenderEngine.reloadSettings();
                    SettingsListDialog pane = new SettingsListDialog(
                            nodes[nodeNumber], nodes, parent, silent, parentDialog);
                    pd.pushView(pane);
                    return true;
                } catch (OutOfMemoryError e) {
                    RenderEngine.failOutOfMemory();
                    return true;
                }
        }
    }


    /**
     * @param secondLevel <code>true</code> if 2nd level menu items
     *                    are asked for
     * @return {@link CheckMarkAdjustments} object
     */
    public static CheckMarkAdjustments getCheckMarkAdjustments(boolean secondLevel)
    {
        CheckMarkAdjustments result = secondLevel?
            checkMarkCacheSecondary : checkMarkCache;
        // Built once per level and cached in static fields.
        if (result == null) {
            ListAdjustments listAdjustments = ListAdjustments.getAdjustments(0);
            CheckMarkAdjustments checkMarkAdjustments =
                Adjuster.getCheckMarkAdjustments(0);
            // The icon is aligned with the text of string list items.
            checkMarkAdjustments.iconLeft = Adjuster.getStringListItemAdjustments().textLeft;
            if (secondLevel) {
                // Centers the icon vertically: a height of 40 and an icon of 16 give a top of 12.
                checkMarkAdjustments.iconTop = (listAdjustments.highlightedItemHeight
                        - checkMarkAdjustments.height) >> 1;
                result = checkMarkCacheSecondary = checkMarkAdjustments;
            } else {
                checkMarkAdjustments.iconTop = (listAdjustments.itemHeight
                        - checkMarkAdjustments.height) >> 1;
                result = checkMarkCache = checkMarkAdjustments;
            }
        }
        return result;
    }

}
