/*
 * Parses one sync package through ContentParser into a RecordingHandler, then checks the channels,
 * items, content keys, global meta and container bindings that the handler recorded. Broken
 * variants of the same document, each missing a required part or cut short, must make parsing
 * throw PushException. StoreFixture starts once for the class, before any parse runs.
 */
package app.ui;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContentParserTest {

    /**
     * The news entries appear in order 2 then 1, and the feed-meta elements in order 2 then 1.
     * This lets the test see that both are sorted. The sport feed is of entry-type csio and
     * carries its image as feed-level content.
     */
    static final String DOC = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sync-pkg>\n <meta>"
            + "<generator url=\"http://127.0.0.1/\" version=\"1.6\">gen</generator>"
            + "<global-meta anchor=\"A1\" ttl=\"3600000\" server-time=\"1000\"/>"
            + "<feed-meta ctxt-id=\"news\" anchor=\"n1\" target=\"container1\" order=\"2\"/>"
            + "<feed-meta ctxt-id=\"sport\" anchor=\"s1\" target=\"container1,container2\" order=\"1\"/>"
            + "</meta>\n"
            + "<feed ctxt-id=\"news\" template-id=\"t1\" template-href=\"http://127.0.0.1/t1.xml\" entry-type=\"cs\">"
            + " <title>News</title><summary> Latest news </summary>"
            + " <link href=\"http://127.0.0.1/news\" rel=\"alternate\" type=\"text/html\"/>"
            + " <entry ctxt-id=\"n-2\" template-id=\"t2\" template-href=\"http://127.0.0.1/t2.xml\" order=\"2\">"
            + "  <title>Second</title><issued>5000</issued>"
            + "  <content ctxt-id=\"img2\" name=\"image\" type=\"image/png\" mode=\"binary\" href=\"http://127.0.0.1/i2.png\"/>"
            + " </entry>"
            + " <entry ctxt-id=\"n-1\" template-id=\"t2\" order=\"1\"><title>First &amp; best</title>"
            + "  <content name=\"excerpt\">Short text</content><author><name>Ann</name><email>a@x</email></author>"
            + " </entry>"
            + "</feed>\n"
            + "<feed ctxt-id=\"sport\" entry-type=\"csio\">"
            + " <content ctxt-id=\"img\" name=\"image\" type=\"image/png\" href=\"http://127.0.0.1/s.png\"/>"
            + " <entry ctxt-id=\"s-1\"><title>Goal</title><expiration type=\"rel\">60000</expiration></entry>"
            + "</feed>\n</sync-pkg>\n";

    @BeforeClass
    public static void settings() throws Exception {
        StoreFixture.start();
    }

    /**
     * The document is encoded as UTF-8 and handed over with its length. parse() fills the handler,
     * which is returned for inspection.
     */
    static RecordingHandler parse(String doc) throws Exception {
        RecordingHandler handler = new RecordingHandler();
        byte[] data = doc.getBytes("UTF-8");
        new ContentParser(data, data.length, handler, null).parse();
        return handler;
    }

    @Test
    public void syncPackageGivesChannelsItemsAndBindings() throws Exception {
        // The time is read before parsing, so an expiration of 60000 relative to the parse time is
        // at least now + 60000.
        long now = System.currentTimeMillis();
        RecordingHandler h = parse(DOC);

        assertEquals(2, h.channels.size());
        ChannelData news = h.channel(0);
        assertEquals("news", news.name);
        assertEquals("News", news.title);
        // The summary " Latest news " comes back with its surrounding spaces trimmed.
        assertEquals("Latest news", news.desc);
        assertEquals("t1", news.template);
        assertEquals("http://127.0.0.1/news", news.link.href);
        assertEquals(2, news.order);
        assertEquals("[container1]", h.targets.elementAt(0).toString());
        // entries come sorted by their order
        assertEquals("n-1", h.item(0, 0).id);
        // The &amp; entity in the title is decoded to a plain "&".
        assertEquals("First & best", h.item(0, 0).title);
        assertEquals("Short text", h.item(0, 0).excerpt);
        assertEquals("Ann", h.item(0, 0).author.name);
        assertEquals("a@x", h.item(0, 0).author.email);
        FeedItem second = h.item(0, 1);
        assertEquals("n-2", second.id);
        assertEquals(5000, second.pubDate.getTime());
        // Content elements are filed in contentMap under their name attribute. The SessionKey
        // keeps the href and takes the element's ctxt-id as contextId, here img2.
        SessionKey image = (SessionKey) second.contentMap.get("image");
        assertEquals("http://127.0.0.1/i2.png", image.href);
        assertEquals("img2", image.contextId);

        ChannelData sport = h.channel(1);
        assertEquals(1, sport.order);
        assertEquals("http://127.0.0.1/s.png", ((SessionKey) sport.contentMap.get("image")).href);
        assertEquals("[container1, container2]", h.targets.elementAt(1).toString());
        FeedItem goal = h.item(1, 0);
        assertEquals("Goal", goal.title);
        assertTrue(goal.expirationDate >= now + 60000);

        // From global-meta, anchor A1 becomes meta.name, ttl 3600000 becomes meta.handle and
        // server-time 1000 becomes meta.length.
        assertEquals("A1", h.meta.name);
        assertEquals(3600000L, h.meta.handle.longValue());
        assertEquals(1000L, h.meta.length);
        // bindings sorted by order
        assertEquals("sport", h.binding(0).channelId);
        assertEquals("s1", h.binding(0).anchor);
        assertEquals("container1,container2", h.binding(0).target);
        assertEquals("news", h.binding(1).channelId);
        assertEquals(2, h.binding(1).order);
    }

    @Test
    public void missingRequiredAttributesAreRejected() throws Exception {
        // Each variant takes out one required part: a target, a ttl, the image of the csio sport
        // feed (renamed to logo), the end of the document, the sync-pkg root, or the meta block.
        String[] broken = {
            DOC.replace(" target=\"container1\"", ""),                    // feed-meta without target
            DOC.replace(" ttl=\"3600000\"", ""),                           // global-meta without ttl
            DOC.replace("name=\"image\" type=\"image/png\" href=\"http://127.0.0.1/s.png",
                    "name=\"logo\" type=\"image/png\" href=\"http://127.0.0.1/s.png"), // csio channel without image
            DOC.substring(0, DOC.indexOf("</feed>")),                       // cut short
            "<feeds/>",                                                     // no sync-pkg
            DOC.substring(0, DOC.indexOf("<meta>")) + DOC.substring(DOC.indexOf("</meta>") + 7), // sync-pkg without meta
        };
        for (int i = 0; i < broken.length; i++) {
            try {
                parse(broken[i]);
                // The index in the message shows which variant was accepted. An exception other
                // than PushException also fails the test, since it is not caught.
                fail("accepted document " + i);
            } catch (PushException expected) {
            }
        }
    }

    /**
     * The timeout makes this test fail rather than hang if parsing never returns on a document cut
     * inside an author element.
     */
    @Test(timeout = 5000)
    public void documentCutShortInAnAuthorIsRejected() throws Exception {
        try {
            // The cut falls just before <email>, inside the author of entry n-1.
            parse(DOC.substring(0, DOC.indexOf("<email>")));
            fail("accepted a document cut short");
        } catch (PushException expected) {
        }
    }
}
