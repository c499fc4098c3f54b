/*
 * Feeds multipart bodies through MultipartParser and reads each stored part back from CacheManager
 * by its Content-Id. The tests check that binary bytes survive, that a part without an id is
 * skipped and that expected parts missing from the body are reported as unstored. The store
 * fixture runs once for the whole class. Each parse registers a content server channel in the
 * shared SettingsCache for that call only. Two smaller checks cover boundary parameter parsing and
 * ItemRef equality.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The assets of a batch come as a multipart body, each part stored by its Content-Id. */
public class MultipartParserTest {

    @BeforeClass
    public static void store() throws Exception {
        StoreFixture.start();
    }

    @AfterClass
    public static void release() {
        StoreFixture.stop();
    }

    /**
     * Reads the entry one byte at a time until read returns -1, so the result is exactly the
     * stored bytes, zero and 0xFF included.
     */
    private static byte[] read(String key) throws Exception {
        InputStream in = CacheManager.getInstance().openEntry(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void partsAreStoredWhole() throws Exception {
        // image bytes holding line breaks, a blank line and the start of the boundary
        byte[] image = {'G', 'I', 'F', '8', '9', 'a', '\r', '\n', '-', '-', 'X', 'Y', 0, (byte) 0xFF, '\r', '\n', '\r', '\n', '-', '\r'};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The preamble before the first boundary is dropped, and the second part spells its
        // headers content-type and Content-ID, so header names must match regardless of case.
        body.write(("preamble\r\n--XYZ\r\nContent-Type: text/xml\r\nContent-Id: tpl\r\n\r\n<template id=\"tpl\"/>"
                + "\r\n--XYZ\r\ncontent-type: image/gif\r\nContent-ID: img\r\n\r\n").getBytes("UTF-8"));
        body.write(image);
        body.write("\r\n--XYZ--\r\n".getBytes("UTF-8"));
        byte[] data = body.toByteArray();

        ChannelData news = new ChannelData("news");
        Hashtable parts = new Hashtable();
        parts.put("tpl", new AssetMeta("tpl", news, true));
        parts.put("img", new AssetMeta("img", new ItemRef(new FeedItem("news-1"), "news"), false));
        // No part in the body carries Content-Id gone, so its entry is the only one left in
        // getUnstoredParts.
        parts.put("gone", new AssetMeta("gone", news, true));
        MultipartParser parser = parse(data, parts);

        assertEquals("<template id=\"tpl\"/>", new String(read("tpl"), "UTF-8"));
        assertArrayEquals(image, read("img"));
        assertEquals("[gone]", parser.getUnstoredParts().keySet().toString());
    }

    @Test
    public void aPartWithoutContentIdIsSkipped() throws Exception {
        // The first part has no Content-Id and must be passed over without stopping the parse of
        // the second part.
        byte[] data = ("--XYZ\r\nContent-Type: text/plain\r\n\r\nno id\r\n--XYZ\r\nContent-Type: text/xml\r\n"
                + "Content-Id: tpl2\r\n\r\n<template id=\"tpl2\"/>\r\n--XYZ--\r\n").getBytes("UTF-8");
        Hashtable parts = new Hashtable();
        parts.put("tpl2", new AssetMeta("tpl2", new ChannelData("news"), true));
        parse(data, parts);
        assertEquals("<template id=\"tpl2\"/>", new String(read("tpl2"), "UTF-8"));
    }

    @Test
    public void theBoundaryAfterAnEmptyParameterIsRead() {
        // name= has an empty value, and the parser must still move on to read the next parameter.
        assertEquals("XYZ", HeaderValue.parse("multipart/mixed; name=; boundary=XYZ").getParam("boundary"));
    }

    private static MultipartParser parse(byte[] data, Hashtable parts) throws Exception {
        Channel server = new Channel("mp", 2); // the server the batch came from
        server.setValue(0, "http://127.0.0.1/");
        SettingsCache.getSharedInstance().addEntry(server);
        MultipartParser parser = new MultipartParser("multipart/mixed", "XYZ", data, data.length,
                new ContentServerCallback(new RequestSession("mp"), null), parts, null);
        try {
            parser.parse();
        } finally {
            SettingsCache.getSharedInstance().removeEntry(server);
        }
        return parser;
    }

    @Test
    public void refsToTheSameItemAndChannelAreOne() {
        Hashtable refs = new Hashtable();
        refs.put(new ItemRef(new FeedItem("news-1"), "news"), "img");
        assertEquals("img", refs.get(new ItemRef(new FeedItem("news-1"), "news")));
        // A key with the same item but another channel name is a different key, so both the item
        // and the channel name take part in equality.
        assertNull(refs.get(new ItemRef(new FeedItem("news-1"), "sport")));
    }
}
