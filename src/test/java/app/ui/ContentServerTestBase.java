package app.ui;

import static org.junit.Assert.assertEquals;

import com.motorola.wireless.dp.core.DynamicPortal;
import com.motorola.wireless.dp.core.NewsContainer;
import com.motorola.wireless.dp.storage.synerj.FSAccessor;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import phone.FileRoot;

/**
 * Starts the portal ("idle", one NewsContainer "container1", one server "srv") over a temp phone
 * folder, with the stand-in content server on a free loopback port serving a temp folder.
 */
abstract class ContentServerTestBase {
    static File phone;
    static File docs;
    static ContentServer server;

    /** settings: key, value pairs; "@URL@" in a value is the content server's address. */
    static void start(String[] settings) throws Exception {
        // The phone's network stack gives up on a silent server; HttpURLConnection only by this.
        System.setProperty("sun.net.client.defaultReadTimeout", "1000");
        System.setProperty("device.model", "V3xx"); // the phone's system properties
        System.setProperty("device.software.version", "R1");
        System.setProperty("microedition.profiles", "MIDP-2.0");
        System.setProperty("microedition.configuration", "CLDC-1.1");
        // a fresh start of the phone: what an earlier test left running is released
        DynamicPortal.shutdown();
        // This is null before the first start in the JVM, when there is nothing to release.
        if (SettingsCache.getSharedInstance() != null) {
            ChannelStorage.getInstance();
            ChannelStorage.reset();
            CacheManager.reset();
            SettingsCache.getSharedInstance().release();
        }
        phone = temp("phone");
        FileRoot.map(phone);
        // Files seen through the virtual file system at an earlier start must not show through the
        // new folder.
        FSAccessor.clearVirtualFS();
        docs = temp("docs");
        // Port 0 lets a free port be chosen. url() reads it from the server, so url() works only
        // from here on.
        server = new ContentServer(docs, 0);
        SimpleSettings.getInstance().load();
        // The test's own settings are set after these, so a test can give one of these keys
        // another value.
        String[] common = {"DP.Applications", "idle", "DP.Applications.idle.Containers", "container1",
                "DP.Containers", "container1",
                "DP.Containers.container1.ClassName", "com.motorola.wireless.dp.core.NewsContainer",
                "DP.System.Servers", "srv", "DP.System.EnableRequestOnDynamicStartup", "false"};
        for (int i = 0; i < common.length; i += 2) {
            SimpleSettings.setStringByKey(common[i], common[i + 1]);
        }
        for (int i = 0; i < settings.length; i += 2) {
            // Only the first "@URL@" in a setting value is replaced, whereas serve() replaces all.
            SimpleSettings.setStringByKey(settings[i], TextUtil.replaceFirst(settings[i + 1], "@URL@", url("")));
        }
        DynamicPortal.startup(new AdapterRegistry());
        // read once per start of the phone, as the class does when it is loaded
        NetworkAccessMgr.protocol = SettingsCache.getSharedInstance().systemSettings.getInt(45, 1);
        DynamicPortal.getPortal("idle");
    }

    static void stop() throws Exception {
        DynamicPortal.getPortal("idle").close();
        DynamicPortal.shutdown();
        server.stop();
        ChannelStorage.reset();
        CacheManager.reset();
        delete(phone);
        delete(docs);
    }

    private static void delete(File f) {
        File[] list = f.listFiles();
        // listFiles gives null for a plain file, which ends the recursion.
        for (int i = 0; list != null && i < list.length; i++) {
            delete(list[i]);
        }
        f.delete();
    }

    static File temp(String name) throws IOException {
        // createTempFile reserves a unique name. Deleting the file and calling mkdirs turns that
        // name into a folder.
        File f = File.createTempFile(name, "");
        f.delete();
        f.mkdirs();
        return f;
    }

    static String url(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/" + name;
    }

    static void serve(String name, String text) throws IOException {
        serve(name, text, false);
    }

    /** Puts a file in the content server's folder ("@URL@" replaced; gzipped), or removes it (text null). */
    static void serve(String name, String text, boolean gzip) throws IOException {
        File f = new File(docs, name);
        if (text == null) {
            f.delete();
            return;
        }
        // replaceFirst changes one occurrence, so the loop runs until none is left.
        while (text.indexOf("@URL@") >= 0) {
            text = TextUtil.replaceFirst(text, "@URL@", url(""));
        }
        OutputStream out = new FileOutputStream(f);
        if (gzip) {
            out = new GZIPOutputStream(out);
        }
        out.write(text.getBytes("UTF-8"));
        // Closing the GZIPOutputStream writes the gzip trailer. Without it the file would be cut
        // short.
        out.close();
    }

    /** A DPP sync-pkg with one channel bound to container1, holding one item "<channel>-1". */
    static String syncPkg(String channel) {
        return "<sync-pkg><meta><global-meta anchor=\"g1\" ttl=\"3600000\"/><feed-meta ctxt-id=\"" + channel
                + "\" anchor=\"a1\" target=\"container1\" order=\"1\"/></meta><feed ctxt-id=\"" + channel
                + "\" entry-type=\"cs\"><title>" + channel + "</title><entry ctxt-id=\"" + channel
                + "-1\"><title>t</title></entry></feed></sync-pkg>";
    }

    /** An activedesktop document with a teaser per id (channel "1", "2", ...), each image "<id>.gif" served. */
    static String teasers(String[] ids) throws IOException {
        StringBuffer sb = new StringBuffer("<activedesktop><teasers>");
        for (int i = 0; i < ids.length; i++) {
            // posn and channelid count from 0, while the channel ids count from "1".
            sb.append("<teaser id=\"").append(ids[i]).append("\" tts=\"0\" ttl=\"3600\" posn=\"").append(i)
                    .append("\" channelid=\"c").append(i).append("\" default=\"false\">")
                    .append("<strip href=\"http://example.com/").append(ids[i]).append("\" type=\"teaser_image\">")
                    .append("<img src=\"@URL@").append(ids[i]).append(".gif\"/><title>T</title></strip></teaser>");
            // Each img src then finds a file, so the fetch can store the image.
            serve(ids[i] + ".gif", "GIF89a");
        }
        return sb.append("</teasers></activedesktop>").toString();
    }

    /** A WAP push as the platform hands it to the portal (DP event 3). */
    static void push(String type, byte[] data) {
        ContentData content = new ContentData();
        content.mimeType = type;
        content.charset = "UTF8";
        content.data = data;
        dispatch(3, content);
    }

    static void dispatch(int type, Object data) {
        EventDispatcher.peekInstance().dispatch(new Event(type, data));
    }

    /** "container1=[a, b] a=[items of a] b=[...]" for the channels listed, then the assets' cache status. */
    static String state(String[] channels, String[] assets) throws IOException {
        NewsContainer c = NewsContainer.findContainer("container1");
        Vector shown = new Vector();
        for (int i = 0; i < c.getChannelCount(); i++) {
            shown.addElement(c.getChannel(i).getName());
        }
        StringBuffer sb = new StringBuffer("container1=" + shown);
        for (int i = 0; i < channels.length; i++) {
            ChannelData d = ChannelStorage.getInstance().loadChannelInfo(channels[i]);
            // "null" means the channel was never stored.
            sb.append(' ').append(channels[i]).append('=').append(d == null ? null : d.itemIds);
        }
        for (int i = 0; i < assets.length; i++) {
            // Any non-zero status counts as cached.
            sb.append(' ').append(assets[i]).append(CacheManager.getInstance().getStatus(assets[i]) != 0 ? "+" : "-");
        }
        return sb.toString();
    }

    /** Waits (5 s at most) until the state is the expected one and the request that made it has ended. */
    static void await(String expected, String[] channels, String[] assets) throws Exception {
        // 50 tries 100 ms apart make the 5 s.
        for (int i = 0; i < 50 && !expected.equals(state(channels, assets)); i++) {
            Thread.sleep(100);
        }
        // The check runs again after the loop, so a timeout fails showing the expected and the
        // last state.
        assertEquals(expected, state(channels, assets));
        // The request can still be running after the state is stored. Waiting keeps it out of the
        // next step.
        idle();
    }

    /** Waits (5 s at most) until no request is being worked on. */
    static void idle() throws InterruptedException {
        // After 5 s this returns without failing, even if threads are still active.
        for (int i = 0; i < 50 && !NetworkAccessMgr.getActiveThreads(NetworkAccessMgr.getInstance()).isEmpty(); i++) {
            Thread.sleep(100);
        }
    }
}
