/*
 * Wraps a suite entry as a menu item whose activation launches the suite. Icons use the idle icon
 * for this item's id and fall back to home-screen resources for a fixed app id. Exceptions are
 * swallowed, so a failed lookup gives null or leaves the icon unchanged.
 */
package app.ui;

import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.svc.user.AppManager;
import com.motorola.synerj.svc.user.HomeScreen;
import com.motorola.synerj.svc.user.SuiteEntry;

import javax.microedition.lcdui.Image;

public final class SuiteEntryItem extends MenuItem {
    private SuiteEntry suiteEntry;
    private static final int appId = HomeScreen.getAppId(47);
    private static final HomeScreen homeScreen = HomeScreen.getInstance();

    public SuiteEntryItem(SuiteEntry entry) {
        // A suite with exactly one MIDlet takes that MIDlet's id; a suite with two or more uses
        // the suite's own id.
        super(entry.getMidlets().length == 1 ? entry.getMidlets()[0].getId() : entry.getId());
        suiteEntry = entry;
    }

    public final boolean activate() {
        super.activate();

        // The parent's activation runs first, then the result of launching the suite is returned.
        return suiteEntry.launch();
    }

    public final String loadLabel() {
        return label = suiteEntry.getName();
    }

    public final String getLabelById(int id) {
        return homeScreen.getName(id);
    }

    public final void loadIcon() {
        try {
            icon = ResourceManager.getImageFromID(homeScreen.getAppSmallIconResId(appId));
        } catch (Exception e) {
        }
    }

    /**
     * Asks for variant 0 of the idle icon using the item's own id field, not the parameter.
     */
    public final Image getIconById(int id) {
        Image img = null;
        try {
            img = AppManager.getInstance().getIdleIcon(this.id, 0);
        } catch (Exception e) {
        } finally {
            // The fallback runs in finally, so it applies both when the first lookup throws and
            // when it returns null.
            try {
                if (null == img)
                    img = ResourceManager.getImageFromID(homeScreen.getAppLargeIconResId(appId));
            } catch (Exception e) {
            }
        }
        return img;
    }

    /**
     * Same pattern as the main icon, with variant 1 and the animated icon resource as the
     * fallback.
     */
    public final Image getAltIconById(int id) {
        Image img = null;
        try {
            img = AppManager.getInstance().getIdleIcon(this.id, 1);
        } catch (Exception e) {
        } finally {
            try {
                if (null == img)
                    img = ResourceManager.getImageFromID(homeScreen.getAppAnimatedIconResId(appId));
            } catch (Exception e) {
            }
        }
        return img;
    }
}
