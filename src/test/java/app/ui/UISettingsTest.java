package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.motorola.synerj.apps.Launches;
import com.motorola.synerj.apps.airplanemode.AirplaneMode;
import com.motorola.synerj.apps.idle.Headlines;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.PrimaryViewBase;
import com.motorola.synerj.ui.dialog.ListDialogBase;
import com.motorola.synerj.ui.util.Collection;
import com.motorola.synerj.ui.widget.StringListItem;
import com.motorola.wireless.dp.core.DynamicPortal;
import com.motorola.wireless.uisettings.dp.UIViewDetails;
import com.motorola.wireless.uisettings.dp.UIViewHelp;

import phone.FileRoot;

/** Home Screen Settings' Setup Headlines branch, driven by the phone's keys (jobs J14, J15, J16, J20). */
public class UISettingsTest {

    @BeforeClass
    public static void startSettings() throws Exception {
        // A fresh folder is mapped only when no file root is mapped yet. createTempFile followed
        // by delete frees a unique name for that folder.
        if (FileRoot.folder() == null) {
            File dir = File.createTempFile("uisettings", "");
            dir.delete();
            FileRoot.map(dir);
        }
        System.setProperty("device.model", "V3"); // the phone's model and SIM
        System.setProperty("IMSI", "001");
        SimpleSettings.getInstance().load();
        DynamicPortal.startup(new AdapterRegistry());
        FeedApplication.getInstance();
        ApplicationManager.getInstance();
        UISettings.getInstance();
        SetupHeadlinesApp.getInstance();
    }

    /** Opens Headlines, on, with only Help, On/Off and Configure Headlines in its menu (plus Add if addLink). */
    private static void openHeadlines(boolean addLink) {
        // These settings are set again on every open, so the menu does not depend on choices made
        // by an earlier test.
        SimpleSettings.setString(2, "Dynamic");
        SimpleSettings.setBoolean(62, addLink);
        SimpleSettings.setBoolean(63, false);
        SimpleSettings.setBoolean(181, false);
        Headlines.getHeadlinesApplication().launch();
        // the applications' change event, posted at start-up, makes UISettings initialize again
        // on a thread of its own; until that is done, a launch is refused
        for (int i = 0; i < 100 && top() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            Headlines.getHeadlinesApplication().launch();
        }
    }

    /** Opens Headlines, then Configure Headlines > Connection Details. */
    private static void openConnectionDetails() {
        openHeadlines(false);
        press(-6);
        press(-6);
        press(-102); // Configure Headlines
        press(-6);
        press(-6);
        press(-102); // Connection Details
    }

    private static void press(int key) {
        // A press is sent as key down followed by key up, as one tap.
        PrimaryDisplay.keyPressed(key);
        PrimaryDisplay.keyReleased(key);
    }

    private static PrimaryViewBase top() {
        return PrimaryDisplay.getPrimaryDisplay().topView();
    }

    /** Closes the application, as the platform does when the user leaves it. */
    @After
    public void close() {
        // Stops the display after each test, so the next test's launch starts from no open view.
        PrimaryDisplay.getPrimaryDisplay().stop();
    }

    @Test
    public void choiceIsAppliedAndSaved() {
        SimpleSettings.setInt(102, 2);
        openHeadlines(false);
        press(-6);
        press(-6);
        press(-102); // Configure Headlines
        press(-102); // Scrolling Speed: Fast, Medium, Slow, Off
        press(-6);
        press(-6);
        PrimaryDisplay.softKey(-103); // Slow
        // The failure message names the view that is actually on top.
        assertTrue("" + top(), top() instanceof DetailScreen);
        assertEquals(1, SimpleSettings.getInt(102));
        // the next start reads it back
        SimpleSettings.getInstance().saveToFile();
        SimpleSettings.getInstance().resetToDefaults();
        SimpleSettings.getInstance().load();
        assertEquals(1, SimpleSettings.getInt(102));
    }

    @Test
    public void greyedOutNodeShowsItsNoticeAndActivatesOnRequest() throws Exception {
        openHeadlines(false);
        press(-6);
        press(-102); // Headlines: On, Off
        press(-6);
        PrimaryDisplay.softKey(-103);
        assertEquals("Simple", SimpleSettings.getString(2));
        PrimaryDisplay.command(-1); // the change is acknowledged
        press(-6);
        press(-102); // Configure Headlines, greyed out while the headlines are off
        assertTrue("" + top(), top() instanceof DismissNoticeDialog);
        PrimaryDisplay.softKey(-104); // cancel
        assertTrue(top() instanceof SettingsListDialog);
        assertEquals("Simple", SimpleSettings.getString(2));

        press(-102);
        PrimaryDisplay.softKey(-103); // turn the headlines on, then open the node
        // Waits for up to 100 × 20 ms = 2 s for the details screen to open.
        for (int i = 0; i < 100 && !(top() instanceof DetailScreen); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100); // the activating thread waits for the acknowledgement
        assertEquals("Dynamic", SimpleSettings.getString(2));
        PrimaryDisplay.command(-1);
        for (int i = 0; i < 100 && !(top() instanceof SettingsListDialog); i++) {
            Thread.sleep(20);
        }
        // With the headlines on, the node lists three items.
        assertEquals(3, ((SettingsListDialog) top()).getItemsCount()); // Scrolling Speed, Download, Details
    }

    @Test
    public void linkReachesTheBrowserWithItsPlaceholdersFilled() {
        SimpleSettings.setString(64, "http://127.0.0.1/add?m=@DEVICE_MODEL@");
        openHeadlines(true);
        press(-102); // Add New Channels
        assertEquals("browser http://127.0.0.1/add?m=V3&u=%2B15550100", Launches.last());
    }

    @Test
    public void detailsShowTheLastDownload() {
        SettingsCache.getSharedInstance().userSettings.setValue(8, new Integer(7));
        openConnectionDetails(); // subscription, stories downloaded, last connection
        assertTrue(top() instanceof UIViewDetails);
        Collection items = ((ListDialogBase) top()).getList().getItemsData();
        String shown = "";
        for (int i = 0; i < items.size(); i++) {
            shown += ((StringListItem) items.at(i)).getText() + "|";
        }
        assertTrue(shown, shown.indexOf("Stories Downloaded:|    7|") >= 0);
    }

    /** Help, opened and closed, leaves no scrolling thread behind. */
    @Test
    public void closedHelpLeavesNoTimerRunning() throws Exception {
        // Ten spare slots are left, because Thread.enumerate silently drops any threads beyond the
        // array's length, and new threads may start after activeCount.
        Thread[] before = new Thread[Thread.activeCount() + 10];
        java.util.List old = java.util.Arrays.asList(before).subList(0, Thread.enumerate(before));
        openHeadlines(false);
        press(-102); // Help
        assertTrue("" + top(), top() instanceof UIViewHelp);
        PrimaryDisplay.softKey(-104); // back
        // Leaves time for a timer thread stopped on close to end before the threads are counted.
        Thread.sleep(400);
        Thread[] after = new Thread[Thread.activeCount() + 10];
        int m = Thread.enumerate(after);
        String timers = "";
        for (int i = 0; i < m; i++) {
            // Only threads named "Timer-" that are alive and were not running before Help was
            // opened count as left behind.
            if (after[i].getName().startsWith("Timer-") && after[i].isAlive() && !old.contains(after[i])) {
                timers += after[i].getName() + " ";
            }
        }
        assertEquals("", timers);
    }

    @Test
    public void airplaneModeNoticeOfTheDetailsIsDismissedByAKey() {
        openConnectionDetails();
        AirplaneMode.setAPMOn(true);
        try {
            PrimaryDisplay.softKey(-103); // refresh
            assertTrue("" + top(), top() instanceof MessageDialog);
            press(-20);
            assertTrue("" + top(), top() instanceof UIViewDetails);
        } finally {
            AirplaneMode.setAPMOn(false);
        }
    }
}
