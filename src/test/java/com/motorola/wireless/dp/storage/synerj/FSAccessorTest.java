package com.motorola.wireless.dp.storage.synerj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.ui.StoreFixture;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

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
        first.delete();
        assertFalse(first.exists2());
        assertEquals("file:///a/dp/y", second.getUrl());
        assertEquals("y", new DataInputStream(second.openInputStream()).readUTF());

        FSAccessor.resetCache();
        assertFalse(second.exists2());
        String[] left = new File(FileRoot.folder(), "a/mobile").list();
        for (int i = 0; i < left.length; i++) {
            assertFalse(left[i], left[i].endsWith(".fte") || left[i].equals("vfs.idx"));
        }
    }

    private static FSAccessor write(String url, String text) throws IOException {
        FSAccessor file = new FSAccessor();
        file.setLocation(url);
        file.create();
        DataOutputStream out = file.openDataOutputStream();
        out.writeUTF(text);
        out.close();
        return file;
    }
}
