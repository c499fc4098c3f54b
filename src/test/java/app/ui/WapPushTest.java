package app.ui;

import static org.junit.Assert.assertEquals;

import com.motorola.synerj.fw.event.EventManager;
import com.motorola.wireless.bi.fw.dp.PushWatcher;
import com.motorola.wireless.bi.plugin.dp.MTVLifecyclePlugin;

import java.io.ByteArrayOutputStream;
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

    private static String syncPkg(String channel) {
        return "<sync-pkg><meta><global-meta anchor=\"g1\" ttl=\"3600000\"/><feed-meta ctxt-id=\"" + channel
                + "\" anchor=\"a1\" target=\"container1\" order=\"1\"/></meta><feed ctxt-id=\"" + channel
                + "\" entry-type=\"cs\"><title>" + channel + "</title><entry ctxt-id=\"" + channel
                + "-1\"><title>t</title></entry></feed></sync-pkg>";
    }

    private static String teaser(String id) throws Exception {
        serve(id + ".gif", "GIF89a");
        return "<activedesktop><teasers><teaser id=\"" + id + "\" tts=\"0\" ttl=\"3600\" posn=\"0\" channelid=\"c\""
                + " default=\"false\"><strip href=\"http://example.com/\" type=\"teaser_image\"><img src=\"@URL@" + id
                + ".gif\"/><title>T</title></strip></teaser></teasers></activedesktop>";
    }

    /** WBXML: the string inline. */
    private static void str(ByteArrayOutputStream b, String s) throws Exception {
        b.write(0x03);
        b.write(s.getBytes("UTF-8"));
        b.write(0);
    }

    /** A provisioning document in WBXML (ProvisioningParser's token tables): APPID w9999, APROTOCOL, server srv at uri. */
    private static byte[] provisioningWbxml(String protocol, String uri) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {0x03, 0x0B, 0x6A, 0x00, 0x45, (byte) 0xC6, 0x52}); // <wap-provisioningdoc><characteristic type=
        str(b, "APPLICATION");
        b.write(new byte[] {0x01, (byte) 0x87, 0x00, 0x01, 0x36, 0x06});    // <parm name=APPID value=
        str(b, "w9999");
        b.write(new byte[] {0x01, (byte) 0x87, 0x37, 0x06});                // <parm name=APROTOCOL value=
        str(b, protocol);
        b.write(new byte[] {0x01, (byte) 0xC6, 0x5A, 0x01, (byte) 0x87, 0x07, 0x06}); // type=RESOURCE; name=NAME
        str(b, "srv");
        b.write(new byte[] {0x01, (byte) 0x87, 0x3A, 0x06});                // <parm name=URI value=
        str(b, uri);
        b.write(new byte[] {0x01, 0x01, 0x01, 0x01});
        return b.toByteArray();
    }

    /** An SL document in WBXML: <sl action=execute-high href="http://..."/>. */
    private static byte[] slWbxml(String hrefAfterHttp) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {0x02, 0x06, 0x6A, 0x00, (byte) 0x85, 0x06, 0x09});
        str(b, hrefAfterHttp);
        b.write(0x01);
        return b.toByteArray();
    }

    /** "hidden=<HiddenMode> <ServerURL of srv>" */
    private static String server() {
        SettingsCache settings = SettingsCache.getSharedInstance();
        return "hidden=" + settings.systemSettings.getBoolean(0, false) + " "
                + ((Channel) settings.channelTable.get("srv")).getValue(0);
    }

    private static void awaitServer(String expected) throws Exception {
        expected = TextUtil.replaceFirst(expected, "@URL@", url(""));
        for (int i = 0; i < 50 && !expected.equals(server()); i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, server());
    }

    @After
    public void stopPortal() throws Exception {
        stop();
    }

    /**
     * With the service off, a text provisioning push sent to the wappush receiver on 127.0.0.1 sets the
     * server's URL and turns the service on, and a manual request fetches from it; a WBXML one that comes
     * as the platform's OTA event (DP event 4) sets another URL and turns the service off.
     */
    @Test
    public void provisioningPushesSetTheServerAndTurnTheServiceOnAndOff() throws Exception {
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = free.getLocalPort();
        free.close();
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@old",
                "DP.System.HiddenMode", "true", "DP.Custom.WapPushAddress", "//:" + port});
        EventEngine.addTypedHandler(MTVLifecyclePlugin.asyncProxyEvent, new MTVLifecyclePlugin());
        PushWatcher watcher = new PushWatcher();
        assertEquals(0, watcher.getCount()); // the receiver is open
        dispatch(11, null); // the slide-in is done: pushes are handled as they come
        serve("sync", syncPkg("news"));

        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "text/vnd.wap.connectivity-xml");
        OutputStream out = post.getOutputStream();
        out.write(("<wap-provisioningdoc><characteristic type=\"APPLICATION\"><parm name=\"APPID\" value=\"w9999\"/>"
                + "<parm name=\"APROTOCOL\" value=\"ON\"/><characteristic type=\"RESOURCE\"><parm name=\"NAME\" value=\"srv\"/>"
                + "<parm name=\"URI\" value=\"" + url("sync") + "\"/></characteristic></characteristic></wap-provisioningdoc>")
                .getBytes("UTF-8"));
        out.close();
        assertEquals(200, post.getResponseCode());
        awaitServer("hidden=false @URL@sync");
        dispatch(65566, null);
        await("container1=[news]", NONE, NONE);
        watcher.release();

        byte[] header = "Content-Type: application/vnd.wap.connectivity-wbxml\n".getBytes("UTF-8");
        byte[] doc = provisioningWbxml("OFF", url("sync2"));
        byte[] data = new byte[header.length + doc.length];
        System.arraycopy(header, 0, data, 0, header.length);
        System.arraycopy(doc, 0, data, header.length, doc.length);
        EventManager.postEvent("com.motorola.wireless.dp.wap_ota_prov_msg", 0, data);
        awaitServer("hidden=true @URL@sync2");
    }

    /** An SL push (text or WBXML) whose href is on the trusted host gets it by a "svr" request; another host's is refused. */
    @Test
    public void slPushFetchesItsHrefOnTheTrustedHostOnly() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "2", "DP.System.Servers.srv.ServerURL", "@URL@td",
                "DP.System.TrustedContentHost", "127.0.0.1"});
        serve("td", teaser("t1"));
        dispatch(65566, null);
        dispatch(11, null);
        await("container1=[1] 1=[t1]", new String[] {"1"}, NONE);

        serve("other", teaser("t2"));
        push("application/vnd.wap.slc", slWbxml("localhost:" + server.getPort() + "/other"));
        push("text/vnd.wap.sl", ("<sl href=\"http://localhost:" + server.getPort() + "/other\"/>").getBytes("UTF-8"));
        Thread.sleep(500);
        await("container1=[1] 1=[t1]", new String[] {"1"}, NONE);

        serve("pushed", teaser("t3"));
        push("text/vnd.wap.sl", ("<sl href=\"" + url("pushed") + "\" action=\"execute-high\"/>").getBytes("UTF-8"));
        await("container1=[1] 1=[t3]", new String[] {"1"}, NONE);
        push("application/vnd.wap.slc", slWbxml(url("other").substring("http://".length())));
        await("container1=[1] 1=[t2]", new String[] {"1"}, NONE);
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
        push("text/html", "X-DP-Channel:sport".getBytes("UTF-8"));
        Thread.sleep(500);
        await("container1=[news]", NONE, NONE);
        push("text/plain", "X-DP-Channel:sport\r\nX-DP-Reason:new".getBytes("UTF-8"));
        await("container1=[sport]", NONE, NONE);
    }
}
