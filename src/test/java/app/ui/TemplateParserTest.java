/*
 * Parses template documents with TemplateParser and checks the resulting NamedRegistry. Its
 * layouts are items, holding rows, columns, boxes and cells, and its stylesheet is a child whose
 * rules are found by id, type and class. Two tests lay out parsed tables and check a height and an
 * offset, and another feeds broken documents and expects a PushException from each. The last test
 * starts the store, shuts the portal down and gets the TemplateCache. It then starts the store
 * again and checks that an entry stored afterwards is found by that cache.
 */
package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class TemplateParserTest {

    static final String DOC = "<?xml version=\"1.0\"?>\n<template id=\"t1\">\n"
            + " <layout id=\"main\">\n"
            + "  <row><text id=\"title\"/><component id=\"pic\" type=\"image\"/></row>\n"
            + "  <row><box id=\"b\"><col><spacer id=\"sp\"/><text id=\"body\"/></col></box></row>\n"
            + " </layout>\n"
            + " <layout id=\"small\"><text id=\"only\"/></layout>\n"
            + " <stylesheet id=\"ss\">\n"
            + "  <style selector=\"#title\"><border width=\"1\" color=\"#ff0000\"/></style>\n"
            + "  <style selector=\"text\"/>\n"
            + " </stylesheet>\n"
            + "</template>\n";

    static NamedRegistry parse(String doc) throws Exception {
        return TemplateParser.parse(new ByteArrayInputStream(doc.getBytes("UTF-8")), "UTF-8");
    }

    @Test
    public void templateGivesLayoutsAndStylesheets() throws Exception {
        NamedRegistry template = parse(DOC);
        assertEquals("t1", template.getName());
        // Only the two layouts, main and small, count as items; the stylesheet is reached with
        // getChild.
        assertEquals(2, template.getItems().size());

        LayoutElement main = (LayoutElement) template.getItem("main");
        assertEquals(2, main.rows.length);
        assertTrue(main.rows[0] instanceof Row);
        TemplateCell[] first = main.rows[0].cells;
        assertEquals("title", first[0].elementId);
        assertEquals("text", first[0].type);
        assertEquals("image", first[1].type);
        NestedTable box = (NestedTable) main.rows[1].cells[0];
        assertEquals("b", box.elementId);
        assertTrue(box.rows[0] instanceof Column);
        assertTrue(box.rows[0].cells[0] instanceof Spacer);
        assertEquals("body", box.rows[0].cells[1].elementId);

        LayoutElement small = (LayoutElement) template.getItem("small");
        assertEquals("only", small.rows[0].cells[0].elementId);

        ItemNode sheet = template.getChild("ss");
        assertNotNull(sheet);
        // Both the #title rule and the text rule match an element with id title and type text,
        // which gives 2.
        TextStyle[] rules = sheet.findRules("title", "text", null);
        assertEquals(2, rules.length);
    }

    @Test
    public void aClassSelectorMatchesWholeClassNamesOnly() throws Exception {
        ItemNode sheet = parse(DOC.replace("selector=\"text\"", "selector=\".image\"")).getChild("ss");
        // The class list "images image" holds image as a whole word, so one rule matches;
        // "cs-image" has it only inside a longer name and matches none.
        assertEquals(1, sheet.findRules("x", "text", "images image").length);
        assertEquals(0, sheet.findRules("x", "text", "cs-image").length);
    }

    @Test
    public void emptySelectorsInAListAreSkipped() throws Exception {
        // The list splits into text, an empty selector, image and another empty one; the empty
        // ones are skipped, so only the image rule matches an element of type image.
        ItemNode sheet = parse(DOC.replace("selector=\"text\"", "selector=\"text,, image, \"")).getChild("ss");
        assertEquals(1, sheet.findRules("x", "image", null).length);
    }

    @Test
    public void aBoxAsHighAsItsCellsWithARowSpannedThroughIsLaidOut() throws Exception {
        NamedRegistry template = parse("<template id=\"t\"><layout id=\"main\"><row><box id=\"b\">"
                + "<col><spacer id=\"sp\" row-span=\"2\" height=\"20\"/><text id=\"body\" height=\"10\"/></col>"
                + "<col><text id=\"side\" row-span=\"3\"/></col></box></row></layout><stylesheet id=\"ss\"/></template>");
        LayoutElement main = (LayoutElement) template.getItem("main");
        NestedTable box = (NestedTable) main.rows[0].cells[0];
        box.prefHeight = -2; // as high as its cells
        main.setGroup(template.getChild("ss"));
        main.setBounds(176, 60);
        main.refresh();
        // The first column's cells are 20 and 10 high, so the box is 30; the third row spanned by
        // side adds nothing.
        assertEquals(30, box.height);
    }

    @Test
    public void aTableGivenOtherRowsIsLaidOutInTheirGrid() throws Exception {
        NamedRegistry template = parse(DOC);
        NestedTable table = (NestedTable) template.getItem("small");
        ItemNode sheet = template.getChild("ss");
        table.layout(sheet, 176, 60);
        TemplateCell second = new TemplateCell("second", "text");
        // The first new row reuses the cells of the original one and the second holds only the new
        // cell, so the second layout has to place that cell below them.
        table.setRows(new Row[] {new Row(table.rows[0].cells), new Row(new TemplateCell[] {second})});
        table.layout(sheet, 176, 60);
        assertEquals(30, second.offsetY);
    }

    @Test
    public void unexpectedTagsAreRejected() throws Exception {
        // Each document breaks one rule: an unknown tag, a row nested in a row, a closing tag that
        // does not match, and a wrong root element.
        String[] broken = {
            DOC.replace("<text id=\"only\"/>", "<button id=\"only\"/>"), // no such item
            DOC.replace("<row><text id=\"title\"/>", "<row><row/><text id=\"title\"/>"),
            DOC.replace("</stylesheet>", "</style>"),                     // not closed
            DOC.replace("<template id", "<templates id"),
        };
        for (int i = 0; i < broken.length; i++) {
            try {
                parse(broken[i]);
                fail("accepted document " + i);
            } catch (PushException expected) {
            }
        }
    }

    @Test
    public void aStoredTemplateIsFoundWhenThePortalStartsAfterTheTemplateCache() throws Exception {
        StoreFixture.start();
        DefaultContentManager.getInstance();
        // The cache is created while the portal is down, and the store is started again only
        // afterwards, so the cache must find entries in a store started after it.
        SettingsCache.getSharedInstance().release(); // the portal is shut down
        TemplateCache templates = TemplateCache.getInstance();
        StoreFixture.start(); // and started again
        try {
            DataInputStream in = new DataInputStream(TemplateCache.class.getResourceAsStream("/res/default-template.xml"));
            byte[] doc = new byte[in.available()];
            in.readFully(doc);
            // The resource's bytes are stored under the name tpl only after the cache was
            // obtained, so getTemplate has to look them up in the restarted store.
            CacheManager.getInstance().storeEntry("tpl", doc, doc.length, 3);
            assertNotNull(templates.getTemplate("tpl"));
        } finally {
            // Stopping releases the store and gives the phone its full size back for the tests
            // that follow.
            StoreFixture.stop();
        }
    }
}
