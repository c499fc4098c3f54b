/*
 * Feeds activedesktop documents to DesktopParser and checks what the RecordingHandler received and
 * what the shared settings hold afterwards. Teasers that carry an image strip become channels
 * holding one item each. A configuration element is written into the system settings only when its
 * handset_type matches the phone's model. A document missing a required attribute is rejected with
 * a PushException. The store fixture is started once, so every test shares the same SettingsCache.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class DesktopParserTest {

    /**
     * There are three teasers: T1 and T2 carry image strips, T2 is the default one with tts 60 and
     * ttl -1, and T3 holds only a bar element.
     */
    static final String TEASERS = "<teasers>\n"
            + " <teaser id=\"T1\" tts=\"0\" ttl=\"3600\" posn=\"0\" channelid=\"c1\" default=\"false\">"
            + "  <strip href=\"http://127.0.0.1/s1\" type=\"teaser_image\"><img src=\"http://127.0.0.1/a.png\"/><title>One</title></strip>"
            + " </teaser>\n"
            + " <teaser id=\"T2\" tts=\"60\" ttl=\"-1\" posn=\"3\" default=\"true\">"
            + "  <strip href=\"http://127.0.0.1/s2\" type=\"teaser_image\"><img src=\"http://127.0.0.1/b.png\"/></strip>"
            + " </teaser>\n"
            + " <teaser id=\"T3\" tts=\"0\" ttl=\"10\" posn=\"1\" default=\"false\"><bar/></teaser>\n"
            + "</teasers>\n";

    /**
     * Every attribute is fixed except the handset type and the disable flag; several of these
     * fixed values are asserted after the parse.
     */
    static String configuration(String handset, boolean disable) {
        return "<configuration home_network_mcc=\"310\" home_network_mnc=\"26\" heartbeatinterval=\"3600\""
                + " heartbeaturl=\"http://127.0.0.1/hb\" disableurl=\"http://127.0.0.1/off\""
                + " trusted_content_host=\"127.0.0.1\" disable=\"" + disable + "\" retryinterval=\"30\""
                + " numretries=\"3\" handset_type=\"" + handset + "\" roaming_gprs_teasers=\"true\""
                + " roaming_3g_teasers=\"false\" scrollinterval=\"5\"/>\n";
    }

    @BeforeClass
    public static void settings() throws Exception {
        System.setProperty("device.model", "V3xx"); // the phone's model, as ContentServerTestBase sets it
        StoreFixture.start();
    }

    static RecordingHandler parse(String body) throws Exception {
        RecordingHandler handler = new RecordingHandler();
        // The body is wrapped in an activedesktop root with the urn:td902 namespace and encoded as
        // UTF-8; the byte array and its full length go to the parser.
        byte[] data = ("<activedesktop xmlns=\"urn:td902\">\n" + body + "</activedesktop>\n").getBytes("UTF-8");
        new DesktopParser(data, data.length, handler, null).parse();
        return handler;
    }

    @Test
    public void teasersGiveImageChannelsAndConfigurationIsApplied() throws Exception {
        SettingsCache settings = SettingsCache.getSharedInstance();
        boolean hidden = settings.isPushEnabled();
        long now = System.currentTimeMillis();
        // The configuration names the phone's own model, so it is applied.
        RecordingHandler h = parse(TEASERS + configuration(settings.getPhoneModel(), hidden));

        // T3 has a bar, not an image strip: two channels
        assertEquals(2, h.channels.size());
        assertEquals("1", h.channel(0).name);
        // posn 0 gives order 1 here, and posn 3 gives order 4 for T2, so a channel's order is its
        // posn plus one.
        assertEquals(1, h.channel(0).order);
        assertEquals("[container1]", h.targets.elementAt(0).toString());
        FeedItem t1 = h.item(0, 0);
        assertEquals("T1", t1.id);
        // T1 has default="false" and gets ORDER_SECOND; T2 has default="true" and gets
        // ORDER_THIRD.
        assertEquals(FeedItem.ORDER_SECOND, t1.order);
        assertEquals("http://127.0.0.1/s1", t1.link.href);
        SessionKey image = (SessionKey) t1.contentMap.get("image");
        assertEquals("http://127.0.0.1/a.png", image.href);
        // The image's context id is "Img" followed by the absolute hashCode of its src.
        assertEquals("Img" + Math.abs("http://127.0.0.1/a.png".hashCode()), image.contextId);
        // ttl is given in seconds: 3600 s becomes an expiry at least 3,600,000 ms after the parse
        // began.
        assertTrue(t1.expirationDate >= now + 3600000L);

        assertEquals("2", h.channel(1).name);
        assertEquals(4, h.channel(1).order);
        FeedItem t2 = h.item(1, 0);
        assertEquals(FeedItem.ORDER_THIRD, t2.order);
        // tts 60 puts activation at least 60,000 ms ahead; with ttl -1, expiration is set equal to
        // activation.
        assertTrue(t2.activationDate >= now + 60000L);
        assertEquals(t2.activationDate, t2.expirationDate);

        assertEquals("0", h.meta.name);
        // Even with only two teaser channels, the meta is named "0" and carries ten bindings, ids
        // "1" to "10", all bound to container1 with anchor "0".
        assertEquals(10, h.bindings.size());
        for (int i = 0; i < 10; i++) {
            assertEquals(String.valueOf(i + 1), h.binding(i).channelId);
            assertEquals("container1", h.binding(i).target);
            assertEquals("0", h.binding(i).anchor);
        }

        // These settings hold the parsed values: mcc 310, heartbeat interval 3600, heartbeat url,
        // trusted content host and 3 retries.
        assertEquals(310, settings.systemSettings.getInt(46, 0));
        assertEquals(3600, settings.systemSettings.getInt(27, 0));
        assertEquals("http://127.0.0.1/hb", settings.systemSettings.getValue(10));
        assertEquals("127.0.0.1", settings.systemSettings.getValue(48));
        assertEquals(3, settings.systemSettings.getInt(29, 0));
        assertTrue(settings.systemSettings.getBoolean(49, false));
    }

    @Test
    public void otherHandsetTypeIsNotApplied() throws Exception {
        SettingsCache settings = SettingsCache.getSharedInstance();
        settings.systemSettings.setValue(11, "http://127.0.0.1/before");
        // The handset type differs and disableurl is changed, yet setting 11 keeps the value set
        // before, so nothing is applied.
        parse(configuration("OtherPhone", settings.isPushEnabled()).replace("/off", "/after"));
        assertEquals("http://127.0.0.1/before", settings.systemSettings.getValue(11));
    }

    @Test
    public void missingRequiredAttributesAreRejected() throws Exception {
        String config = configuration(SettingsCache.getSharedInstance().getPhoneModel(), false);
        // Each variant drops exactly one required attribute, either from the teasers or from the
        // configuration.
        String[] broken = {
            TEASERS.replace(" posn=\"3\"", ""),                  // teaser without position
            TEASERS.replace(" default=\"true\"", ""),            // teaser without default
            TEASERS.replace("<img src=\"http://127.0.0.1/b.png\"/>", "<img/>"), // img without src
            config.replace(" heartbeaturl=\"http://127.0.0.1/hb\"", ""),     // configuration without heartbeaturl
        };
        // fail throws an AssertionError, which the PushException catch does not swallow, so any
        // accepted document fails the test.
        for (int i = 0; i < broken.length; i++) {
            try {
                parse(broken[i]);
                fail("accepted document " + i);
            } catch (PushException expected) {
            }
        }
    }

    @Test
    public void teasersAfterTheConfigurationAreRead() throws Exception {
        SettingsCache settings = SettingsCache.getSharedInstance();
        // With the configuration placed before the teasers, both image teasers still become
        // channels.
        RecordingHandler h = parse(configuration(settings.getPhoneModel(), settings.isPushEnabled()) + TEASERS);
        assertEquals(2, h.channels.size());
    }
}
