/*
 * Runs the portal on protocol 1 against the test content server and checks what a sync package
 * does to the stored channels and assets. startPortal serves the two templates and the image once.
 * Each fetching test then serves a sync document, dispatches a request and waits until
 * state(CHANNELS, ASSETS) matches the expected text. The tests share one portal and store, so each
 * fetching test begins by loading a known package. The failure test also redirects the server
 * through the shared channel table and puts it back after each case.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Protocol 1 (DPP, sync-pkg): fetching the channels from the content server (J8). */
public class SyncPackageFetchTest extends ContentServerTestBase {

    private static final String[] CHANNELS = {"news", "sport"};
    private static final String[] ASSETS = {"tpl-news", "tpl-item", "img-rain"};

    private static String feed(String id, String item, String entry) {
        // The entry argument supplies the rest of the entry's start tag and its children, so it
        // must begin with attributes and include the '>' that closes the tag.
        return "<feed ctxt-id=\"" + id + "\" entry-type=\"cs\" template-id=\"tpl-news\" template-href=\"@URL@tpl-news\"><title>" + id
                + "</title><entry ctxt-id=\"" + item + "\" template-id=\"tpl-item\" template-href=\"@URL@tpl-item\" "
                + entry + "</entry></feed>";
    }

    /** Channel "news" with one item (its image img-rain), and "sport" if asked for. */
    private static String syncPkg(String newsItem, boolean withSport) {
        // With withSport false only the news feed-meta and feed are written, which is the document
        // used to check that sport is removed.
        return "<sync-pkg><meta><global-meta anchor=\"g1\" ttl=\"3600000\"/>"
                + "<feed-meta ctxt-id=\"news\" anchor=\"n1\" target=\"container1\" order=\"1\"/>"
                + (withSport ? "<feed-meta ctxt-id=\"sport\" anchor=\"s1\" target=\"container1\" order=\"2\"/>" : "")
                + "</meta>" + feed("news", newsItem, "entry-type=\"csio\"><title>Rain</title><content ctxt-id=\"img-rain\""
                + " name=\"image\" type=\"image\" mode=\"binary\" href=\"@URL@img-rain\"/>")
                + (withSport ? feed("sport", "sport-1", "entry-type=\"cs\"><title>Goal</title><summary>1-0</summary>") : "")
                + "</sync-pkg>";
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@sync",
                "DP.System.EnableType3Request", "false"}); // assets come in multipart batches
        serve("tpl-news", "<template id=\"tpl-news\"/>");
        serve("tpl-item", "<template id=\"tpl-item\"/>");
        serve("img-rain", "GIF89a");
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        stop();
    }

    /** A manual request stores both channels, their items, templates and image; a (gzipped) document without "sport" removes it. */
    @Test
    public void manualFetchStoresChannelsAndAssetsAndDropsMissingChannel() throws Exception {
        serve("sync", syncPkg("news-1", true));
        dispatch(65566, null);
        await("container1=[news, sport] news=[news-1] sport=[sport-1] tpl-news+ tpl-item+ img-rain+", CHANNELS, ASSETS);

        serve("sync", syncPkg("news-1", false), true);
        dispatch(65566, null);
        // sport=null: the channel missing from the second document is gone, while the news item
        // and all three assets remain.
        await("container1=[news] news=[news-1] sport=null tpl-news+ tpl-item+ img-rain+", CHANNELS, ASSETS);
    }

    /** A TTL request that gets a 404, no answer in time, or a malformed document changes nothing and is retried later. */
    @Test
    public void failedRequestsKeepTheChannelsAndScheduleTheRetry() throws Exception {
        serve("sync", syncPkg("news-2", false));
        dispatch(65566, null);
        String fetched = "container1=[news] news=[news-2] sport=null tpl-news+ tpl-item+ img-rain+";
        await(fetched, CHANNELS, ASSETS);

        // Bound on loopback with a backlog of one and never accepted from, so a request sent to it
        // gets no reply.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Channel srv = (Channel) SettingsCache.getSharedInstance().channelTable.get("srv");
        String[] failures = {"missing", "silent", "malformed"};
        for (int i = 0; i < failures.length; i++) {
            // Passing null serves nothing at the sync path, which is the missing case; the
            // malformed case is a document cut off inside global-meta.
            serve("sync", failures[i].equals("malformed") ? "<sync-pkg><meta><global-meta" : null);
            if (failures[i].equals("silent")) {
                // the server's next URI sends the request to a port that never answers
                srv.setValue(2, "http://127.0.0.1:" + silent.getLocalPort() + "/sync");
            }
            dispatch(12, new Long(0)); // clock changed: TTL request
            NetworkAccessMgr nam = NetworkAccessMgr.getInstance();
            // Waits up to 50 × 100 ms, five seconds, for a task scheduled under srv, which is the
            // retry.
            for (int t = 0; t < 50 && !NetworkAccessMgr.getScheduledTasks(nam).containsKey("srv"); t++) {
                Thread.sleep(100);
            }
            assertTrue(failures[i], NetworkAccessMgr.getScheduledTasks(nam).containsKey("srv"));
            assertEquals(failures[i], fetched, state(CHANNELS, ASSETS));
            idle();
            // The retry must be cancelled before the next case, or the containsKey check would
            // already pass on the old task; the server's value 2 is then put back to /sync.
            nam.cancelRequests(null);
            srv.setValue(2, "/sync");
        }
        silent.close();
    }

    @Test
    public void heartbeatSettingsChangedAreReadInMinutes() {
        NetworkAccessMgr.getInstance(); // the network is started
        SettingsCache.getSharedInstance().systemSettings.setValue(27, new Integer(30));
        dispatch(14, null);
        // The setting of 30 minutes must become 30 × 60000 = 1 800 000 ms.
        assertEquals(30 * 60000L, NetworkAccessMgr.getHeartbeatInterval());
    }

    @Test
    public void backOnTheHomeNetworkThePausedPortalGoesOn() throws Exception {
        serve("sync", syncPkg("news-3", false));
        dispatch(65566, null); // the portal is started
        await("container1=[news] news=[news-3] sport=null tpl-news+ tpl-item+ img-rain+", CHANNELS, ASSETS);
        NetworkAccessMgr nam = NetworkAccessMgr.getInstance();
        dispatch(6, ConfigDefaults.roamingOn);
        dispatch(65574, null); // paused while roaming
        // While roaming, with the pause dispatched, the network manager must not be operational;
        // leaving roaming has to make it operational again without another request.
        assertFalse(nam.isOperational());
        dispatch(6, ConfigDefaults.roamingOff);
        assertTrue(nam.isOperational());
    }
}
