/*
 * Drives a portal on protocol 1 against the test content server: startPortal fetches a sync
 * package, so container1 holds news. The first test pushes a text SL and then a WBXML SL. Each
 * href points at the server's push path, with the next URI escaped in a query parameter, and the
 * test waits until container1 shows the package served there. The second test feeds SlLinkFinder
 * documents with no href and expects a PushException for each.
 */
package app.ui;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A service-loading push (J10), as text and as WBXML, sends the portal to the next URI it names. */
public class SlLinkFinderTest extends ContentServerTestBase {

    /** The push's href: the next URI is a query parameter, escaped. */
    private static String href(String next) {
        return url("push?x-dp-nexturi=") + TextUtil.replaceFirst(TextUtil.replaceFirst(url(next), ":", "%3A"), ":", "%3A");
    }

    private static byte[] wbxml(String hrefAfterHttp) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {0x02, 0x06, 0x6A, 0x00, (byte) 0x85, 0x06}); // SL 1.0, utf-8; <sl action=execute-high
        if (hrefAfterHttp != null) {
            b.write(new byte[] {0x09, 0x03});                            // href=http:// + inline string
            b.write(hrefAfterHttp.getBytes("UTF-8"));
            b.write(0);
        }
        b.write(0x01);
        return b.toByteArray();
    }

    @BeforeClass
    public static void startPortal() throws Exception {
        start(new String[] {"DP.System.SysActiveProtocol", "1", "DP.System.Servers.srv.ServerURL", "@URL@sync",
                "DP.System.IgnoreAuthSeed", "true"});
        serve("sync", syncPkg("news"));
        dispatch(65566, null);
        await("container1=[news]", new String[0], new String[0]);
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        stop();
    }

    @Test
    public void textAndWbxmlPushesFetchTheNextUri() throws Exception {
        serve("next1", syncPkg("sport"));
        push("text/vnd.wap.sl", ("<?xml version=\"1.0\"?><sl href=\"" + href("next1")
                + "\" action=\"execute-high\"/>").getBytes("UTF-8"));
        dispatch(11, null); // the push worker starts
        await("container1=[sport]", new String[0], new String[0]);

        serve("next2", syncPkg("news"));
        push("application/vnd.wap.slc", wbxml(href("next2").substring("http://".length())));
        await("container1=[news]", new String[0], new String[0]);
    }

    @Test
    public void pushWithoutHrefIsRejected() throws Exception {
        // The text document and the WBXML document built from null both lack an href; types[i]
        // pairs each document with its content type.
        byte[][] docs = {"<sl action=\"cache\"/>".getBytes("UTF-8"), wbxml(null)};
        String[] types = {"text/vnd.wap.sl", "application/vnd.wap.slc"};
        for (int i = 0; i < docs.length; i++) {
            try {
                new SlLinkFinder(docs[i], types[i], "UTF8", PushManager.getInstance()).parse();
                // Reached only if parse accepted a document without an href; the message names the
                // content type that got through.
                fail(types[i]);
            } catch (PushException expected) {
            }
        }
    }
}
