/*
 * Parses WAP provisioning documents in text XML and WBXML form with ProvisioningParser, chosen by
 * the content type passed in, and checks the protocol and the server records it gathers. Each
 * RESOURCE characteristic inside the APPLICATION becomes one TripleRecord in data.characteristics,
 * in document order, and fields the document leaves out stay null. A document for another
 * application id, or one cut short, makes parse throw PushException and leaves data null.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ProvisioningParserTest {

    /**
     * The second RESOURCE carries only NAME, so its record has a null uri and a null start page.
     */
    private static final String XML = "<wap-provisioningdoc>"
            + " <characteristic type=\"APPLICATION\">"
            + "  <parm name=\"APPID\" value=\"w9999\"/> <parm name=\"APROTOCOL\" value=\"OFF\"/>"
            + "  <characteristic type=\"RESOURCE\"> <parm name=\"NAME\" value=\"srv1\"/>"
            + "   <parm name=\"URI\" value=\"http://127.0.0.1/dp\"/> <parm name=\"STARTPAGE\" value=\"http://127.0.0.1/add\"/>"
            + "  </characteristic>"
            + "  <characteristic type=\"RESOURCE\"> <parm name=\"NAME\" value=\"srv2\"/> </characteristic>"
            + " </characteristic>"
            + "</wap-provisioningdoc>";

    private static ProvisioningData parse(byte[] doc, String type, String appId) throws PushException {
        // UTF8 is the charset name handed to the parser, and appId is the id that the document's
        // APPID must match.
        ProvisioningParser parser = new ProvisioningParser(doc, type, "UTF8", appId);
        parser.parse();
        return parser.data;
    }

    private static void assertServer(Object record, String name, String uri, String startPage) {
        TripleRecord r = (TripleRecord) record;
        assertEquals(name, r.name);
        assertEquals(uri, r.uri);
        assertEquals(startPage, r.startPage);
    }

    @Test
    public void textDocumentGivesServersAndProtocol() throws Exception {
        ProvisioningData data = parse(XML.getBytes("UTF-8"), "text/vnd.wap.connectivity-xml", "w9999");
        assertEquals("OFF", data.protocol);
        assertEquals(2, data.characteristics.size());
        assertServer(data.characteristics.elementAt(0), "srv1", "http://127.0.0.1/dp", "http://127.0.0.1/add");
        assertServer(data.characteristics.elementAt(1), "srv2", null, null);
    }

    /** Tokens from ProvisioningParser's tables: tags page 0, attribute starts page 0 and page 1. */
    @Test
    public void wbxmlDocumentGivesServersAndProtocol() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] {0x03, 0x0B, 0x6A, 0x00, 0x45});      // header, <wap-provisioningdoc>
        b.write(0xC6); b.write(0x52); str(b, "APPLICATION"); b.write(0x01); // <characteristic type=...>
        b.write(0x87); b.write(new byte[] {0x00, 0x01, 0x36, 0x06}); str(b, "w9999"); b.write(0x01); // page 1: name=APPID value
        b.write(0x87); b.write(new byte[] {0x37, 0x06}); str(b, "ON"); b.write(0x01);                 // name=APROTOCOL
        b.write(0xC6); b.write(0x5A); b.write(0x01);                                                   // type=RESOURCE
        b.write(0x87); b.write(new byte[] {0x07, 0x06}); str(b, "srv1"); b.write(0x01);               // name=NAME
        b.write(0x87); b.write(new byte[] {0x3A, 0x06}); str(b, "http://127.0.0.1/dp"); b.write(0x01); // name=URI
        b.write(new byte[] {0x01, 0x01, 0x01});
        // The WBXML document sets APROTOCOL to ON and holds a single RESOURCE without STARTPAGE,
        // so the result differs from the text case: protocol ON, one record and a null start page.
        ProvisioningData data = parse(b.toByteArray(), "application/vnd.wap.connectivity-wbxml", "w9999");
        assertEquals("ON", data.protocol);
        assertEquals(1, data.characteristics.size());
        assertServer(data.characteristics.elementAt(0), "srv1", "http://127.0.0.1/dp", null);
    }

    /**
     * Writes the byte 0x03, the UTF-8 bytes of s and then a zero byte, the form each string value
     * takes in the token stream built above.
     */
    private static void str(ByteArrayOutputStream b, String s) throws Exception {
        b.write(0x03);
        b.write(s.getBytes("UTF-8"));
        b.write(0);
    }

    @Test
    public void otherApplicationIdOrTruncatedDocumentIsRejected() throws Exception {
        // Documents and ids pair by index: first the full document with the foreign id w0000, then
        // the right id w9999 with the last 40 characters cut. Those 40 are exactly "
        // </characteristic>" (18) and "</wap-provisioningdoc>" (22), which leaves APPLICATION and
        // the root unclosed.
        String[] docs = {XML, XML.substring(0, XML.length() - 40)};
        String[] appIds = {"w0000", "w9999"};
        for (int i = 0; i < docs.length; i++) {
            ProvisioningParser parser = new ProvisioningParser(docs[i].getBytes("UTF-8"),
                    "text/vnd.wap.connectivity-xml", "UTF8", appIds[i]);
            try {
                parser.parse();
                fail("accepted document " + i);
            } catch (PushException expected) {
                // A rejected document leaves data null, so no partial result escapes.
                assertNull(parser.data);
            }
        }
    }
}
