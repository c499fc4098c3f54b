/*
 * Exercises SimpleSettings through its SettingProcessor view: defaults on a fresh phone, save and
 * reload through two alternating files, a damaged file, master clear, master reset, a SIM change,
 * and the SettingsCache built from the settings. Before each test both settings files are deleted,
 * the SIM id is set to 001 and the settings are loaded, so every test starts from the defaults.
 * cache() first releases any earlier SettingsCache and EventDispatcher, so the cache it returns
 * reflects the settings as they are at that moment.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.motorola.wireless.dp.core.settings.synerj.SettingProcessor;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.FileRoot;

/** The settings of the home screen and the portal: defaults, save and reload, resets. */
public class SimpleSettingsTest {
    /**
     * The folder that holds dp_settings0, dp_settings1 and dp_settings_defaults.
     */
    private static File mobile;
    private static SettingProcessor settings;

    @BeforeClass
    public static void mapFiles() throws Exception {
        FileRoot.map(StoreFixture.phone());
        mobile = new File(FileRoot.folder(), "a/mobile");
        settings = (SettingProcessor) SimpleSettings.getInstance();
    }

    /** A fresh phone: no settings file, SIM "001". */
    @Before
    public void freshPhone() {
        new File(mobile, "dp_settings0").delete();
        new File(mobile, "dp_settings1").delete();
        System.setProperty("IMSI", "001");
        // With no file present, load yields the defaults and stores the IMSI read here as value
        // 145.
        settings.load();
    }

    /** Leaves a fresh phone to the next tests, once the save SimpleSettings schedules after a change is done. */
    @AfterClass
    public static void freshPhoneAgain() throws Exception {
        new SimpleSettingsTest().freshPhone();
        stopPortal();
        // Waking any thread that waits on the settings object, then sleeping 200 ms, lets the
        // pending save finish before the files it may write are deleted.
        synchronized (settings) {
            settings.notifyAll();
        }
        Thread.sleep(200);
        new File(mobile, "dp_settings0").delete();
        new File(mobile, "dp_settings1").delete();
    }

    /** The next start: the values in memory are gone, the file is read again. */
    private static void restart() {
        // Saving first matters: resetToDefaults drops every value held in memory, so only what the
        // file holds comes back with load.
        settings.saveToFile();
        settings.resetToDefaults();
        settings.load();
    }

    /** The portal's view of the settings, built anew as DynamicPortal.startup builds it. */
    private static SettingsCache cache() {
        stopPortal();
        // The dispatcher is created before the cache, in the same order the portal start uses.
        EventDispatcher.getInstance();
        return SettingsCache.getInstance();
    }

    /** As DynamicPortal.shutdown: the view of the settings released, the listeners dropped. */
    private static void stopPortal() {
        if (SettingsCache.getSharedInstance() != null) {
            SettingsCache.getSharedInstance().release();
        }
        if (EventDispatcher.peekInstance() != null) {
            EventDispatcher.peekInstance().dispose();
        }
    }

    @Test
    public void freshPhoneHasDefaultsAndTheIdlePortal() {
        assertEquals("Dynamic", SimpleSettings.getString(2));
        assertEquals("Dynamic", SimpleSettings.getString(3)); // Layout_Dynamic
        assertEquals(1, SimpleSettings.getInt(81));
        assertEquals(2, SimpleSettings.getInt(102));
        assertEquals("001", settings.values[145]);
        SettingsCache cache = cache();
        Channel idle = (Channel) cache.deviceTable.get("idle");
        assertEquals("container1", idle.getValueStrings(1)[0]);
        Channel container = (Channel) cache.contentTable.get("container1");
        assertEquals("com.motorola.wireless.dp.core.NewsContainer", container.getValue(0));
        assertTrue(cache.channelTable.isEmpty()); // no content server until one is provisioned
        assertEquals(new Integer(2), cache.userSettings.getValue(0));
        assertEquals("false", settings.getSetting("IsMasterClear"));
    }

    @Test
    public void changedSettingsAreSavedAndReadBack() {
        SimpleSettings.setInt(102, 3);
        settings.setSetting("DP.System.Servers", "srv");
        settings.setSetting("DP.System.Servers.srv.ServerURL", "http://127.0.0.1:8080/dp");
        restart();
        // Exactly one of the two files exists after a save, and the same check after the second
        // save shows that a save leaves only the file it wrote.
        assertTrue(new File(mobile, "dp_settings0").exists() ^ new File(mobile, "dp_settings1").exists());
        assertEquals(3, SimpleSettings.getInt(102));
        assertEquals("http://127.0.0.1:8080/dp", settings.getSetting("DP.System.Servers.srv.ServerURL"));
        Channel server = (Channel) cache().channelTable.get("srv");
        assertEquals("http://127.0.0.1:8080/dp", server.getValue(0));

        SimpleSettings.setString(2, "Simple"); // saves alternate between the two files
        restart();
        // Setting 3 follows setting 2 across a reload: both read Dynamic on a fresh phone, and
        // once setting 2 is Simple, setting 3 reads Simple too.
        assertEquals("Simple", SimpleSettings.getString(3));
        assertTrue(new File(mobile, "dp_settings0").exists() ^ new File(mobile, "dp_settings1").exists());
    }

    @Test
    public void unreadableFileGivesTheDefaults() throws Exception {
        // dp_settings1 was deleted before the test, so these eight bytes are the only file; load
        // rejects them and the in-memory 3 goes back to the default 2.
        FileOutputStream out = new FileOutputStream(new File(mobile, "dp_settings0"));
        out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        out.close();
        SimpleSettings.setInt(102, 3);
        settings.load();
        assertEquals(2, SimpleSettings.getInt(102));
    }

    @Test
    public void masterClearKeepsOnlyTheSystemSettings() {
        SimpleSettings.setString(2, "Simple");
        settings.setSetting("DP.System.HeartbeatInterval", "60");
        settings.setSetting("DP.System.Servers.srv.ServerURL", "http://127.0.0.1:8080/dp");
        settings.setSetting("DP.Channels.news.Anchor", "a1");
        // Master clear puts setting 2 back to Dynamic and drops the channel key but keeps both
        // DP.System keys set above.
        cache().onEvent(new Event(1)); // EventEngine.masterClearEvent, through PlatformEventAdapterImpl
        assertEquals("Dynamic", SimpleSettings.getString(2));
        assertEquals("60", settings.getSetting("DP.System.HeartbeatInterval"));
        assertEquals("http://127.0.0.1:8080/dp", settings.getSetting("DP.System.Servers.srv.ServerURL"));
        assertNull(settings.getSetting("DP.Channels.news.Anchor"));
        restart();
        // After the reload the flags tell the two resets apart: clear sets IsMasterClear and
        // leaves IsMasterReset false, the reverse of the master reset test below.
        assertEquals("true", settings.getSetting("IsMasterClear"));
        assertEquals("false", settings.getSetting("IsMasterReset"));
        assertFalse(SimpleSettings.getBoolean(166));
    }

    @Test
    public void masterResetResetsUserAndCustomSettings() {
        SimpleSettings.setString(2, "Simple");
        SimpleSettings.setInt(102, 3);
        SimpleSettings.setString(80, "Info");
        // Unlike master clear, master reset restores settings 102 and 80 to their defaults 2 and
        // Help, while setting 2 stays Simple.
        cache().onEvent(new Event(2)); // EventEngine.masterResetEvent
        assertEquals(2, SimpleSettings.getInt(102));
        assertEquals("Help", SimpleSettings.getString(80));
        assertEquals("Simple", SimpleSettings.getString(2));
        restart();
        assertEquals("true", settings.getSetting("IsMasterReset"));
        assertEquals("false", settings.getSetting("IsMasterClear"));
    }

    @Test
    public void masterResetBringsBackACustomSettingOfTheDefaults() throws Exception {
        settings.setSetting("DP.Custom.Shipped", "yes");
        File defaults = new File(mobile, "dp_settings_defaults");
        DataOutputStream out = new DataOutputStream(new FileOutputStream(defaults));
        // Writes the current settings, custom key included, as the defaults file that master reset
        // reads back; the key is then removed so that only this file can restore it.
        settings.writeSettings(out);
        out.close();
        settings.setSetting("DP.Custom.Shipped", null);
        cache().onEvent(new Event(2)); // EventEngine.masterResetEvent
        // The reset has already read the file, so deleting it here keeps it away from later tests.
        defaults.delete();
        assertEquals("yes", settings.getSetting("DP.Custom.Shipped"));
    }

    @Test
    public void newSimResetsTheSettings() {
        SimpleSettings.setString(2, "Simple");
        settings.setSetting("DP.System.Servers.srv.ServerURL", "http://127.0.0.1:8080/dp");
        settings.saveToFile();
        // The file was saved under SIM 001, so loading with 002 resets setting 2 to Dynamic,
        // stores the new id and sets IsSimCardChanged, while the server URL survives.
        System.setProperty("IMSI", "002");
        settings.load();
        assertEquals("Dynamic", SimpleSettings.getString(2));
        assertEquals("002", settings.values[145]);
        assertEquals("true", settings.getSetting("IsSimCardChanged"));
        assertEquals("http://127.0.0.1:8080/dp", settings.getSetting("DP.System.Servers.srv.ServerURL"));
    }

    @Test
    public void anImportedTableSetsTheLayout() {
        SettingsCache cache = cache();
        // One more than the current layout, or 1 when it is unset, so the import must change the
        // value; the table holds it as a string, and the cache gives it back as an Integer.
        Integer layout = new Integer(cache.userSettings.getInt(7, 0) + 1);
        Hashtable table = new Hashtable();
        table.put("Layout", layout.toString()); // as exportSettings names it
        cache.importSettings(table);
        assertEquals(layout, cache.userSettings.getValue(7));
    }

    @Test
    public void aRemovedChannelLeavesEveryContainer() {
        settings.setSetting("DP.Channels", "news");
        settings.setSetting("DP.Containers", "container1,container2");
        settings.setSetting("DP.Containers.container1.Channels", "news");
        settings.setSetting("DP.Containers.container2.Channels", "news");
        SettingsCache cache = cache();
        // news is the only channel of both containers, so after the removal value 3 of each
        // container is null.
        cache.removeEntry((Channel) cache.subscriptionTable.get("news"));
        assertNull(((Channel) cache.contentTable.get("container1")).getValue(3));
        assertNull(((Channel) cache.contentTable.get("container2")).getValue(3));
    }

    @Test
    public void aChannelIsRemovedWhileAContainerHasNone() {
        settings.setSetting("DP.Channels", "news");
        settings.setSetting("DP.Containers", "container1,container2");
        settings.setSetting("DP.Containers.container1.Channels", "news");
        SettingsCache cache = cache();
        // container2 has no Channels setting, yet the removal still returns true and takes news
        // out of the subscriptions.
        assertTrue(cache.removeEntry((Channel) cache.subscriptionTable.get("news")));
        assertNull(cache.subscriptionTable.get("news"));
    }
}
