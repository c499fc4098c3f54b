/*
 * Checks that the program's shipped default content can be opened. The four "dc:" images must
 * decode to images wider than zero, and the template cache must find the default template. The
 * first default channel must be "Welcome" with a "Welcome" item. A content index file holding
 * garbage must not stop the default template from opening. Each test runs between
 * StoreFixture.start and StoreFixture.stop.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.motorola.wireless.dp.core.io.synerj.ConnectorAdapterImpl;
import com.motorola.wireless.dp.storage.IFileConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import phone.Emu;

public class DefaultContentManagerTest {

    @Before
    public void start() throws Exception {
        StoreFixture.start();
    }

    @After
    public void stop() {
        StoreFixture.stop();
    }

    @Test
    public void theDefaultContentOpensFromTheShippedResources() throws Exception {
        Emu.init();
        String[] images = { "dc:default-channel-icon.png", "dc:bkgstd.png", "dc:bkghlt.png", "dc:icon_bg_h.png" };
        for (int i = 0; i < images.length; i++) {
            InputStream in = DefaultContentManager.getInstance().open(images[i]);
            assertTrue(images[i], Image.createImage(in).getWidth() > 0);
            in.close();
        }
        // it has the layouts and stylesheets the template cache requires
        assertNotNull(TemplateCache.getInstance().getTemplate("dc:default-template.xml"));
    }

    @Test
    public void theDefaultChannelsComeWithTheirItems() {
        StoryList welcome = (StoryList) DefaultChannels.getChannels(DefaultChannels.getChannelInstance()).elementAt(0);
        assertEquals("Welcome", welcome.channel.title);
        assertEquals("Welcome", welcome.items[0].title);
    }

    @Test
    public void aBadContentIndexLeavesTheShippedResources() throws Exception {
        // Two bytes, "xx", are written at the index path, so the file exists but cannot be read as
        // an index.
        IFileConnection index = (IFileConnection) new ConnectorAdapterImpl().openConnection("file:///a/mobile/dynport.dc");
        index.create();
        OutputStream out = index.openOutputStream();
        out.write("xx".getBytes());
        out.close();
        // The singleton is cleared by reflection because getInstance would otherwise return the
        // manager built before the file existed.
        Field instance = DefaultContentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the next start reads the index
        try {
            // The test passes if open returns a stream and no exception is thrown; a null stream
            // would make close throw.
            DefaultContentManager.getInstance().open("dc:default-template.xml").close();
        } finally {
            // The broken index is deleted and the singleton cleared again in finally, so later
            // code builds a manager without that file even when the open fails.
            index.delete();
            index.close();
            instance.set(null, null);
        }
    }
}
