package app.ui;

import static org.junit.Assert.assertEquals;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.fw.event.EventManager;
import com.motorola.wireless.bi.fw.dp.PushWatcher;
import com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/** WAP push and OTA provisioning (J10, J11): pushes reach PushManager and the real parsers. */
public class WapPushTest extends ContentServerTestBase {

    private static final String[] NONE = new String[0];

    /** A provisioning document (text; its WBXML form is ProvisioningParserTest's): APPID w9999, APROTOCOL, server srv at uri, STARTPAGE uri/add. */
    private static byte[] provisioning(String protocol, String uri) throws Exception {
        // The document carries APROTOCOL as protocol and sets server srv to uri, with STARTPAGE
        // uri + "/add".
        return ("<wap-provisioningdoc><characteristic type=\"APPLICATION\"><parm name=\"APPID\" value=\"w9999\"/>"
                + "<parm name=\"APROTOCOL\" value=\"" + protocol + "\"/><characteristic type=\"RESOURCE\"><parm name=\"NAME\" value=\"srv\"/>"
                + "<parm name=\"URI\" value=\"" + uri + "\"/><parm name=\"STARTPAGE\" value=\"" + uri + "/add\"/></characteristic></characteristic></wap-provisioningdoc>").getBytes("UTF-8");
    }

    /** "hidden=<HiddenMode> <ServerURL of srv>" */
    private static String server() {
        SettingsCache settings = SettingsCache.getSharedInstance();
        return "hidden=" + settings.systemSettings.getBoolean(0, false) + " "
                + ((Channel) settings.channelTable.get("srv")).getValue(0);
    }

    private static void awaitServer(String expected) throws Exception {
        // The placeholder is replaced by the test server's base URL before comparing.
        expected = TextUtil.replaceFirst(expected, "@URL@", url(""));
        // Provisioning is applied asynchronously, so this polls for up to 50 × 100 ms = 5 s.
        for (int i = 0; i < 50 && !expected.equals(server()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, server());
    }

    private static int pushPort;

    /** A free port for the wappush receiver, the same for every test: PushWatcher reads it once. */
    private static int pushPort() throws Exception {
        // Binding to port 0 lets the system pick a free port. The socket is closed at once so the
        // receiver can bind that port. The port is kept in a static field so every test reuses it.
        if (pushPort == 0) {
            ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
            pushPort = free.getLocalPort();
            free.close();
        }
        return pushPort;
    }

    @After
    public void stopPortal() throws Exception {
        stop();
    }

    /**
     * With the service off, a provisioning push sent to the wappush receiver on 127.0.0.1 sets the
     * server's URL and turns the service on, and a manual request fetches from it; one that comes
     * as the platform's OTA event (DP event 4) sets another URL and turns the service off.
     */
    @Test
    public void provisioningPushesSetTheServerAndTurnTheServiceOnAndOff() throws Exception {
        int port = pushPort();
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@old",
                "DP.System.HiddenMode", "true", "DP.Custom.WapPushAddress", "//:" + port});
        EventEngine.addTypedHandler(MTVLifecyclePlugin.asyncProxyEvent, new MTVLifecyclePlugin());
        PushWatcher watcher = new PushWatcher();
        assertEquals(0, watcher.getCount()); // the receiver is open
        dispatch(11, null); // the slide-in is done: pushes are handled as they come
        serve("sync", syncPkg("news"));

        // The provisioning document is posted over HTTP to the receiver on the chosen port, with
        // the connectivity content type.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "text/vnd.wap.connectivity-xml");
        OutputStream out = post.getOutputStream();
        out.write(provisioning("ON", url("sync")));
        out.close();
        assertEquals(200, post.getResponseCode());
        // APROTOCOL ON clears hidden mode and sets srv to the pushed URI.
        awaitServer("hidden=false @URL@sync");
        dispatch(65566, null);
        await("container1=[news]", NONE, NONE);
        // STARTPAGE (uri + "/add") ends up in setting 64.
        assertEquals(url("sync/add"), SimpleSettings.getString(64)); // the Add New Channels page
        watcher.release();

        // The OTA event data is one header line, then a line break, then the document, all in one
        // byte array.
        byte[] header = "Content-Type: text/vnd.wap.connectivity-xml\n".getBytes("UTF-8");
        byte[] doc = provisioning("OFF", url("sync2"));
        byte[] data = new byte[header.length + doc.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(doc, 0, data, header.length, doc.length);
        EventManager.postEvent("com.motorola.wireless.dp.wap_ota_prov_msg", 0, data);
        // APROTOCOL OFF sets hidden mode and switches srv to the second URI.
        awaitServer("hidden=true @URL@sync2");
    }

    /** A push's declared charset reaches the push event even with a space after the semicolon. */
    @Test
    public void pushCarriesTheCharsetDeclaredAfterASpace() throws Exception {
        int port = pushPort();
        start(new String[] {"DP.Custom.WapPushAddress", "//:" + port});
        ChannelStorage.getInstance(); // as a start of the portal loads it
        // A one-element array lets the anonymous handler hand the event back, because a captured
        // local must be final.
        final ContentData[] got = new ContentData[1];
        EventEngine.addTypedHandler(PushWatcher.PUSH_EVENT, new EventHandler() {
            public void handleEvent(Object source, int type, Object data) {
                got[0] = (ContentData) data;
            }
        });
        PushWatcher watcher = new PushWatcher();
        assertEquals(0, watcher.getCount());
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        post.setDoOutput(true);
        // The space after the semicolon is the case under test.
        post.setRequestProperty("Content-Type", "text/plain; charset=ISO-8859-1");
        OutputStream out = post.getOutputStream();
        out.write("X-DP-Reason:new".getBytes("ISO-8859-1"));
        out.close();
        assertEquals(200, post.getResponseCode());
        // Polls for the push event for up to 5 s.
        for (int i = 0; i < 50 && got[0] == null; i++) {
            Thread.sleep(100);
        }
        // The receiver is released before the assertion, so a failing check does not leave it open
        // for later tests.
        watcher.release();
        // The charset arrives without the space that preceded it in the header.
        assertEquals("text/plain ISO-8859-1", got[0].mimeType + " " + got[0].charset);
    }

    /** A WAP push event with no line break is all header: it is handled, with an empty body. */
    @Test
    public void wapPushEventWithoutALineBreakIsHandled() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@sync"});
        serve("sync", syncPkg("news"));
        dispatch(65566, null);
        await("container1=[news]", NONE, NONE);
        EventHandler platform = (EventHandler) FactoryMgr.getImplementation("com.motorola.wireless.dp.core.event.IPlatformEventAdapter");
        // The data has no line break, so it is all header with an empty body. The test passes if
        // this call returns without throwing.
        platform.handleEvent("com.motorola.wireless.dp.wap_push_msg", 0, "Content-Type: text/plain".getBytes("UTF-8"));
    }

    /** An SL push whose href is on the trusted host gets it by a "svr" request; another host's is refused (WBXML: SlLinkFinderTest). */
    @Test
    public void slPushFetchesItsHrefOnTheTrustedHostOnly() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "2", "DP.System.Servers.srv.ServerURL", "@URL@td",
                "DP.System.TrustedContentHost", "127.0.0.1"});
        serve("td", teasers(new String[] {"t1"}));
        dispatch(65566, null);
        dispatch(11, null);
        await("container1=[1] 1=[t1]", new String[] {"1"}, NONE);

        serve("other", teasers(new String[] {"t2"}));
        // "localhost" reaches the same server but is not the configured host name, so this push
        // must be refused.
        push("text/vnd.wap.sl", ("<sl href=\"http://localhost:" + server.getPort() + "/other\"/>").getBytes("UTF-8"));
        // Gives a wrongly accepted push time to act before the unchanged state is checked.
        Thread.sleep(500);
        await("container1=[1] 1=[t1]", new String[] {"1"}, NONE);

        serve("pushed", teasers(new String[] {"t3"}));
        push("text/vnd.wap.sl", ("<sl href=\"" + url("pushed") + "\" action=\"execute-high\"/>").getBytes("UTF-8"));
        await("container1=[1] 1=[t3]", new String[] {"1"}, NONE);
    }

    /** A text/plain push of "Name:Value" lines makes the sessions send a "svr" request; an unknown type changes nothing. */
    @Test
    public void textPushReachesTheSessionsAndUnknownTypeChangesNothing() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@sync"});
        serve("sync", syncPkg("news"));
        dispatch(65566, null);
        dispatch(11, null);
        await("container1=[news]", NONE, NONE);

        serve("sync", syncPkg("sport"));
        // text/html is not a handled push type, so nothing must change within the 500 ms wait.
        push("text/html", "X-DP-Channel:sport".getBytes("UTF-8"));
        Thread.sleep(500);
        await("container1=[news]", NONE, NONE);
        // Name:Value lines are separated by CRLF.
        push("text/plain", "X-DP-Channel:sport\r\nX-DP-Reason:new".getBytes("UTF-8"));
        await("container1=[sport]", NONE, NONE);
    }
}
