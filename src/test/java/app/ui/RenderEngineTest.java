package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.motorola.synerj.apps.Launches;
import com.motorola.synerj.fw.Framework;
import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.wireless.bi.fw.FocusManager;
import com.motorola.wireless.bi.fw.dp.Initializer;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

/** The idle screen (Dynamic layout) that RenderEngine builds when the Initializer is done. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RenderEngineTest {
    /**
     * The tests share one started phone and run in name order. The x, y and z prefixes put hiding
     * the ticker, switching layouts and stopping the framework last, after the tests that need the
     * full idle screen.
     */
    static final String PLUGIN = "com.motorola.wireless.bi.plugin.";
    static final String CENTER = PLUGIN + "dp.DynamicHomeIconPlugin.center";
    /**
     * Lock and flag for SLIDEIN_COMPLETED_EVENT. done is read and written only while holding
     * slidIn.
     */
    private static final Object slidIn = new Object();
    private static boolean done;

    @BeforeClass
    public static void startPhone() throws Exception {
        // createTempFile then delete leaves a unique path with nothing at it, which becomes the
        // phone's folder.
        File dir = File.createTempFile("idle", "");
        dir.delete();
        phone.FileRoot.map(dir);
        System.setProperty("IMSI", "001010000000001");
        // The handler is registered before new Initializer(). The done check under the lock then
        // covers a slide-in that completes before the wait starts.
        EventEngine.addTypedHandler(PluginManager.SLIDEIN_COMPLETED_EVENT, new EventHandler() {
            public void handleEvent(Object source, int type, Object data) {
                synchronized (slidIn) {
                    done = true;
                    slidIn.notifyAll();
                }
            }
        });
        new Initializer();
        synchronized (slidIn) {
            if (!done) {
                // Waits at most 10 s. A timeout is not reported here; it shows up only in the
                // tests' assertions.
                slidIn.wait(10000);
            }
        }
    }

    static void press(int key) {
        PrimaryDisplay.keyPressed(key);
        PrimaryDisplay.keyReleased(key);
    }

    @Test
    public void everyLayoutItemGetsItsPluginAttached() {
        // The Dynamic layout has 19 items; the Simple one has 15.
        assertEquals(19, Layout.getLayout().items.length);
        assertPluginsAttached();
    }

    static void assertPluginsAttached() {
        Layout layout = Layout.getLayout();
        for (int i = layout.items.length; --i >= 0;) {
            LayoutItem item = layout.items[i];
            ScrollItem p = PluginManager.getInstance().getPlugin(item.pluginId);
            assertEquals(item.pluginClass, p.getClass().getName());
            assertSame(item, p.getModel());
        }
        assertSame(RenderEngine.getInstance(), RenderEngine.getDisplay().topView());
    }

    /** The focus asked onto a plugin that can't take it stays on the centre icon, which still gets its keys. */
    @Test
    public void focusAndItsKeysStayWhenANonFocusablePluginIsAsked() {
        EventEngine.sendEventWithData(FocusManager.navigationEvent, 7, PLUGIN + "BackgroundPlugin.theOne");
        press(-23);
        press(-20);
        assertEquals("app 1001 Phonebook", Launches.last());
    }

    /** Attaching the layout again keeps the focus on the centre icon, which still gets its keys. */
    @Test
    public void focusAndItsKeysStayWhenTheLayoutIsAttachedAgain() {
        PluginManager.getInstance().getPlugin("com.motorola.wireless.bi.fw.FocusManager.theOne").attach(Layout.getLayout());
        press(-23);
        press(-20);
        assertEquals("app 1001 Phonebook", Launches.last());
    }

    @Test
    public void keysLaunchTheBoundApplications() {
        press(-23); // hard key
        assertEquals("mmenu.MainMenu", Launches.last());
        press(-10); // send
        assertEquals("dial.DialEditor -10", Launches.last());
        press(-102); // the application setting 31 binds
        assertEquals("app 1039 Alarm Clock", Launches.last());
        // Held key: the long press between press and release launches voice recognition instead of
        // the dialler.
        PrimaryDisplay.keyPressed(-10); // send, held
        PrimaryDisplay.keyLongPressed(-10);
        PrimaryDisplay.keyReleased(-10);
        assertEquals("voicerec.VoiceRecognition", Launches.last());
        press(-20); // select on the focused centre icon: home key 0
        assertEquals("app 1001 Phonebook", Launches.last());
        // Left launches an application without moving the focus, so the next select still reaches
        // the centre icon.
        press(-2); // left: the left icon's application (home key 2), the focus stays
        assertEquals("app 1012 Camera", Launches.last());
        press(-20);
        assertEquals("app 1001 Phonebook", Launches.last());
        PrimaryDisplay.command(5); // right soft key: home key 5
        assertEquals("app 1037 Media Finder", Launches.last());
        PrimaryDisplay.command(120); // an entry of the options menu (left soft key)
        assertEquals("app 1004 Messages", Launches.last());
    }

    /** The slots the plugins and the focus rely on: children, root plugins, neighbours, default. */
    @Test
    public void layoutGivesChildrenNeighboursAndTheDefaultFocus() {
        Layout layout = Layout.getLayout();
        assertEquals(8, layout.findItems(PLUGIN + "BackgroundPlugin.theOne", true).length);
        LayoutItem[] roots = layout.findItems(null, true);
        assertEquals(3, roots.length);
        assertEquals(PLUGIN + "BackgroundPlugin.theOne", roots[0].pluginId);
        assertEquals(PLUGIN + "dp.DynamicHomeIconPlugin.left", layout.getValue(CENTER, 1));
        assertEquals(PLUGIN + "dp.ActionPlugin.down", layout.getValue(PLUGIN + "EmptyFocusable.theOne", 4));
        assertEquals(CENTER, layout.getValue(null, 0));
        assertEquals(CENTER, layout.getValue(PLUGIN + "BackgroundPlugin.theOne", 1));
    }

    /** A story closed while a scroll key is still held stops scrolling; opened again, it scrolls. */
    @Test
    public void tickerStoryClosedWhileScrollingScrollsWhenOpenedAgain() throws Exception {
        FeedItem item = PortalController.getInstance().getSession().getCurrentItem();
        // 40 repetitions make the story long enough to scroll.
        item.description = "";
        for (int i = 0; i < 40; i++) {
            item.description += "A long story that goes on and on. ";
        }
        press(-6); // down from the centre icon
        press(-20);
        PrimaryDisplay.keyPressed(-6); // down, held: the story scrolls
        press(-8); // back
        // The scroll key stays held across the back press, so scrolling is still running when the
        // story closes.
        Thread.sleep(400);
        PrimaryDisplay.keyReleased(-6);
        press(-20);
        assertTrue(RenderEngine.getDisplay().topView() instanceof ExcerptView);
        press(-6);
        press(-8);
        // Each test hands the focus back to the centre icon, where the next tests expect it.
        press(-1); // up: back to the centre icon
    }

    /** Down gives the ticker the focus; select opens the story, whose "more" sends its link to the browser. */
    @Test
    public void tickerTakesTheFocusAndItsStorySendsTheLinkToTheBrowser() {
        FeedItem item = PortalController.getInstance().getSession().getCurrentItem();
        item.link = new Triple();
        item.link.href = "http://127.0.0.1/story";
        press(-6); // down from the centre icon
        press(-20);
        assertTrue(RenderEngine.getDisplay().topView() instanceof ExcerptView);
        PrimaryDisplay.softKey(-103); // More
        assertEquals("browser http://127.0.0.1/story", Launches.last());
        assertSame(RenderEngine.getInstance(), RenderEngine.getDisplay().topView());
        press(-1); // up: back to the centre icon
        // With the story closed, the ticker's view must be back in its standard state.
        assertTrue(((DIPlugin) PluginManager.getInstance().getPlugin(PLUGIN + "dp.di.DIPlugin.theOne")).itemView.isStandard());
    }

    /** Hide Headlines chosen while the options menu covers the idle screen takes the ticker off when it comes back; Show brings it back. */
    @Test
    public void xHiddenHeadlinesStayOffTheIdleScreenWhenItComesBack() throws Exception {
        LayoutItem ticker = PluginManager.getInstance().getPlugin(PLUGIN + "dp.di.DIPlugin.theOne").getModel();
        PrimaryDisplay.softKey(-103); // the options menu
        assertNotSame(RenderEngine.getInstance(), RenderEngine.getDisplay().topView());
        // Setting 81 changes while the menu covers the idle screen. The ticker must go only once
        // the screen comes back.
        SimpleSettings.setInt(81, 0);
        press(-8);
        assertSame(RenderEngine.getInstance(), RenderEngine.getDisplay().topView());
        // Visibility changes asynchronously; this polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && ticker.visible; i++) {
            Thread.sleep(20);
        }
        assertFalse(ticker.visible);
        SimpleSettings.setInt(81, 1);
        for (int i = 0; i < 100 && !ticker.visible; i++) {
            Thread.sleep(20);
        }
        assertTrue(ticker.visible);
    }

    /** Headlines off switches to the Simple layout: the shared plugins stay, the others come and go. */
    @Test
    public void yHeadlinesOffSwitchesToTheSimpleLayoutAndBack() throws Exception {
        // Kept so the test can check that the same instance survives the layout switch.
        ScrollItem portal = PluginManager.getInstance().getPlugin(PLUGIN + "dp.MTVLifecyclePlugin.theOne");
        switchTo("Simple");
        assertEquals(15, Layout.getLayout().items.length);
        assertNull(PluginManager.getInstance().getPlugin(PLUGIN + "dp.di.DIPlugin.theOne"));
        assertSame(portal, PluginManager.getInstance().getPlugin(PLUGIN + "dp.MTVLifecyclePlugin.theOne"));
        assertPluginsAttached();
        switchTo("Dynamic");
        // Switching back must give the full 19-item layout again, with every plugin attached.
        everyLayoutItemGetsItsPluginAttached();
    }

    /**
     * done is cleared and the setting written while holding slidIn. The handler's notifyAll then
     * blocks on the lock until wait releases it, so it can't be missed.
     */
    private static void switchTo(String mode) throws InterruptedException {
        synchronized (slidIn) {
            done = false;
            SimpleSettings.setString(2, mode);
            slidIn.wait(10000);
            assertTrue(done);
        }
    }

    /** Suspend and resume pause and resume the portal; a stop shuts it and saves the settings. */
    @Test
    public void zFrameworkLifeCycleReachesThePortalAndTheSettings() throws Exception {
        final Vector got = new Vector();
        EventCallback c = new EventCallback() {
            public void onEvent(Event e) {
                got.addElement(new Integer(e.type));
            }
        };
        // The two event types that suspend and resume must raise, in that order.
        EventDispatcher.peekInstance().addListener(65569, c);
        EventDispatcher.peekInstance().addListener(65570, c);
        Framework.suspend();
        Framework.resume();
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals("[65569, 65570]", got.toString());
        // Changed just before the stop. After 81 is set back to 1 in memory, load still reads 0,
        // which proves the stop saved it.
        SimpleSettings.setInt(81, 0);
        assertTrue(Framework.stop(5000));
        assertNull(EventDispatcher.peekInstance());
        SimpleSettings.setInt(81, 1);
        SimpleSettings.getInstance().load();
        assertEquals(0, SimpleSettings.getInt(81));
    }
}
