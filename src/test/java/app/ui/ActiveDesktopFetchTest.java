package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.motorola.synerj.apps.Launches;
import com.motorola.synerj.svc.device.Display;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;
import com.motorola.wireless.dp.core.NewsContainer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Protocol 2 (TD902 activedesktop): the activation ping (J9), fetching the teasers (J8) and viewing them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // both fetches fill channel "1": the ping's comes first
public class ActiveDesktopFetchTest extends ContentServerTestBase {

    /**
     * The channels whose stored item ids state() reports. teasers() puts the first teaser in
     * channel "1" and the next in "2".
     */
    private static final String[] CHANNELS = {"1", "2"};

    /** The cache key TeaserParser gives the image of a teaser. */
    private static String image(String id) {
        // This has to build the same URL that teasers() puts in each img src, or the key never
        // matches. Math.abs keeps a negative hash's minus sign out of the key.
        return "Img" + Math.abs((url("") + id + ".gif").hashCode());
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "2", "DP.System.Servers.srv.ServerURL", "@URL@td",
                "DP.System.ActivationURL", "@URL@activate", "DP.System.HeartbeatInterval", "86400",
                "DP.System.EnableType3Request", "true"});
        serve("activate", "@URL@hb\r\n");
        serve("hb", teasers(new String[] {"h1"}));
        // the phone lies idle (backlight off) and the slide-in completes: the network starts and pings
        Display.setDisplayState(1);
        PushManager.getInstance().requestFlush();
        dispatch(11, null);
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        RenderEngine.getDisplay().stop();
        stop();
        // Puts back the display state that startPortal changed, once the portal is down.
        Display.setDisplayState(3);
    }

    /** The activation answer names a document; a server request fetches it. */
    @Test
    public void a_activationPingFetchesTheDocumentItNames() throws Exception {
        await("container1=[1] 1=[h1] 2=null " + image("h1") + "+", CHANNELS, new String[] {image("h1")});
    }

    /** A manual request stores a channel per teaser with its image; a document with one teaser less keeps the other. */
    @Test
    public void b_manualFetchStoresTeasersAndKeepsMissingOnes() throws Exception {
        // Waiting again means the ping's fetch into channel "1" has ended before the manual fetch
        // starts, even when this test runs alone.
        a_activationPingFetchesTheDocumentItNames(); // the ping's fetch is done
        serve("td", teasers(new String[] {"t1", "t2"}));
        dispatch(65566, null);
        String[] assets = {image("t1"), image("t2")};
        await("container1=[1, 2] 1=[t1] 2=[t2] " + assets[0] + "+ " + assets[1] + "+", CHANNELS, assets);

        serve("td", teasers(new String[] {"t3"}));
        dispatch(65566, null);
        // t3 takes the first position and so channel "1". The document no longer names t2, yet
        // channel "2" keeps it and its image.
        assets = new String[] {image("t3"), image("t2")};
        await("container1=[1, 2] 1=[t3] 2=[t2] " + assets[0] + "+ " + assets[1] + "+", CHANNELS, assets);
    }

    /** View All Stories lists the teaser channels; a channel's teaser opens, and More sends its strip's href. */
    @Test
    public void c_viewAllStoriesListsTheTeaserChannels() throws Exception {
        // b_ has fetched teaser channels 1 and 2
        FeedApplication.getInstance(); // the strings, as Initializer starts them
        PrimaryDisplay display = RenderEngine.getDisplay();
        display.start();
        display.pushView(new AllChannelsView(NewsContainer.findContainer("container1"), null, new DIPlugin()));
        // One row per teaser channel stored by b_.
        assertEquals(2, ((ItemListView) display.topView()).getList().getItemsData().size());
        PrimaryDisplay.softKey(-103);
        assertTrue(display.topView() instanceof AllStoriesView);
        PrimaryDisplay.softKey(-103);
        assertTrue(display.topView() instanceof ExcerptView);
        FeedItem shown = PortalController.getInstance().getSession().getCurrentItem();
        DIPlugin.pressMore(shown.link);
        assertEquals("browser http://example.com/" + shown.id, Launches.last());
    }
}
