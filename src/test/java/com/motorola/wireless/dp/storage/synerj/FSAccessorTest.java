package com.motorola.wireless.dp.storage.synerj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ui.StoreFixture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import phone.FileRoot;

public class FSAccessorTest {

    @Before
    public void start() throws Exception {
        StoreFixture.start();
    }

    @After
    public void stop() {
        StoreFixture.stop();
    }

    @Test
    public void anOpenFileKeepsItsEntryWhenAnEarlierOneIsDeletedAndAPurgeClearsThemAll() throws IOException {
        FSAccessor first = write("file:///a/dp/x", "x");
        FSAccessor second = write("file:///a/dp/y", "y");
        // Deleting the first entry must not disturb the second: its URL and its text must stay the
        // same.
        first.delete();
        assertFalse(first.exists());
        assertEquals("file:///a/dp/y", second.getUrl());
        assertEquals("y", new DataInputStream(second.openInputStream()).readUTF());

        FSAccessor.clearVirtualFS();
        assertFalse(second.exists());
        // After the purge, a/mobile must still exist, because File.list() gives null for a missing
        // folder and the loop would then throw.
        String[] left = new File(FileRoot.folder(), "a/mobile").list();
        for (int i = 0; i < left.length; i++) {
            assertFalse(left[i], left[i].endsWith(".fte") || left[i].equals("vfs.idx"));
        }
    }

    /** A filter of only '*' lists all entries; a trailing '*' lists those starting with the prefix. */
    @Test
    public void aWildcardFilterListsTheEntriesItMatches() throws IOException {
        FSAccessor dir = folder("file:///a/dp/");
        write("file:///a/dp/news1", "1");
        write("file:///a/dp/xnews", "2");
        // The names print in Vector.toString form. "news*" keeps news1 but drops xnews, because
        // the match is on the start of the name and not anywhere in it.
        assertEquals("[news1, xnews]", names(dir.listFiltered("*")));
        assertEquals("[news1]", names(dir.listFiltered("news*")));
    }

    @Test
    public void theParentOfAFolderIsTheFolderAboveIt() throws IOException {
        FSAccessor dir = new FSAccessor();
        dir.setLocation("file:///a/mobile/");
        dir.setLocation("..");
        assertEquals("file:///a/", dir.getUrl());
        dir.close();
    }

    @Test
    public void mkdirOnARealPathMakesTheFolder() throws IOException {
        FSAccessor dir = new FSAccessor();
        dir.setLocation("file:///a/made");
        dir.mkdir();
        dir.close();
        File made = new File(FileRoot.folder(), "a/made");
        // The result is read before the folder is deleted, so the folder is removed even when the
        // assertion fails.
        boolean isFolder = made.isDirectory();
        made.delete();
        assertTrue(isFolder);
    }

    @Test
    public void aRenamedFolderKeepsItsEntries() throws IOException {
        FSAccessor dir = folder("file:///a/dp/d/");
        write("file:///a/dp/d/x", "x");
        dir.rename("e");
        // A fresh accessor opened at the new URL shows that the entries moved with the folder.
        FSAccessor renamed = new FSAccessor();
        renamed.setLocation("file:///a/dp/e/");
        assertEquals("[x]", names(renamed.list()));
    }

    @Test
    public void aRealFileIsRenamedInItsFolder() throws IOException {
        FSAccessor file = write("file:///a/mobile/t.tmp", "t");
        File renamed = new File(FileRoot.folder(), "a/mobile/t.dat");
        try {
            file.rename("t.dat");
        } finally {
            file.close();
            // Removing t.tmp in finally means a failed rename leaves no file behind. The delete of
            // t.dat returning true then proves that the rename created it.
            new File(FileRoot.folder(), "a/mobile/t.tmp").delete();
        }
        boolean done = renamed.delete();
        assertTrue(done);
    }

    private static FSAccessor folder(String url) throws IOException {
        FSAccessor dir = new FSAccessor();
        dir.setLocation(url);
        dir.mkdir();
        return dir;
    }

    /**
     * Gathers the entries into a Vector, so they compare as a single string such as "[x]".
     */
    private static String names(Enumeration e) {
        Vector names = new Vector();
        while (e.hasMoreElements()) {
            names.addElement(e.nextElement());
        }
        return names.toString();
    }

    private static FSAccessor write(String url, String text) throws IOException {
        FSAccessor file = new FSAccessor();
        file.setLocation(url);
        file.create();
        DataOutputStream out = file.openDataOutputStream();
        // The text goes out with writeUTF, so tests read it back with readUTF. Only the stream is
        // closed; the accessor stays open for later calls.
        out.writeUTF(text);
        out.close();
        return file;
    }
}
