// Stand-in of the SynerJ phone platform: the phone's own applications (a small sample table) and the
// home screen's settings: the app bound to each of the 7 home keys, the keys' attributes (bit 4 =
// hidden), icons mode, layout, clock appearance and date mode. Launching an app is only recorded.
package com.motorola.synerj.svc.user;

import com.motorola.synerj.apps.Launches;
import com.motorola.synerj.svc.auf.ResourceManager;

import java.util.Vector;

public final class HomeScreen {
    // The app kinds the code asks for (getAppId), their ids and names.
    private static final int[] kinds = {1, 4, 12, 29, 31, 37, 39, 47};
    private static final int[] ids = {1001, 1004, 1012, 1029, 1031, 1037, 1039, 1047};
    private static final String[] names = {"Phonebook", "Messages", "Camera", "Calendar", "Web Access",
        "Media Finder", "Alarm Clock", "Games & Apps"};
    // Resource ids of an app's name and icons: base + app id (the icons are unset: null).
    private static final int NAME_RES = 0x01100000, SMALL_ICON_RES = 0x01200000,
        LARGE_ICON_RES = 0x01300000, ANIMATED_ICON_RES = 0x01400000;
    private static final int[] homeKeyApps = {1001, 1004, 1012, 1029, 1031, 1037, 1039};
    private static final int[] homeKeyAttributes = new int[7];
    private static int iconsMode, layout, clockAppearance, dateMode;
    private static final HomeScreen instance = new HomeScreen();
    private static final Vector listeners = new Vector();

    static {
        for (int i = 0; i < ids.length; i++) {
            ResourceManager.setString(NAME_RES + ids[i], names[i]);
        }
    }

    private HomeScreen() {
    }

    public static HomeScreen getInstance() {
        return instance;
    }

    public void addListener(HomeScreenListener l) {
        listeners.addElement(l);
    }

    private static int indexOf(int[] a, int v) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == v) {
                return i;
            }
        }
        return -1;
    }

    public int[] getAllApps() {
        return (int[]) ids.clone();
    }

    /** The id of the phone's app of the given kind, -1 if it has none. */
    public static int getAppId(int kind) {
        int i = indexOf(kinds, kind);
        return i < 0 ? -1 : ids[i];
    }

    public static boolean isAppAvailable(int appId) {
        return indexOf(ids, appId) >= 0;
    }

    public String getName(int appId) {
        int i = indexOf(ids, appId);
        return i < 0 ? null : names[i];
    }

    public int getAppNameResId(int appId) {
        return NAME_RES + appId;
    }

    public int getAppSmallIconResId(int appId) {
        return SMALL_ICON_RES + appId;
    }

    public int getAppLargeIconResId(int appId) {
        return LARGE_ICON_RES + appId;
    }

    public int getAppAnimatedIconResId(int appId) {
        return ANIMATED_ICON_RES + appId;
    }

    public static void launch(int appId) {
        Launches.record("app " + appId + " " + instance.getName(appId));
    }

    public static int getAssignedAppId(int homeKey) {
        return homeKeyApps[homeKey];
    }

    public void setAppHomeKey(int appId, int homeKey) {
        homeKeyApps[homeKey] = appId;
        tell(4, homeKey, appId);
    }

    public int getAttributeOfHomeKey(int homeKey) {
        return homeKeyAttributes[homeKey];
    }

    public static void setAttributeOfHomeKey(int homeKey, int attributes) {
        homeKeyAttributes[homeKey] = attributes;
    }

    public boolean isIconOnSoftkeyAvailable() {
        return false;
    }

    public static boolean isDateAndClockHiddenModeAvailable() {
        return true;
    }

    public static int getIconsMode() {
        return iconsMode;
    }

    public static void setIconsMode(int mode) {
        iconsMode = mode;
        tell(0, mode, 0);
    }

    public static int getLayout() {
        return layout;
    }

    public static void setLayout(int l) {
        layout = l;
        tell(1, l, 0);
    }

    public static int getClockAppearance() {
        return clockAppearance;
    }

    public static void setClockAppearance(int a) {
        clockAppearance = a;
        tell(2, a, 0);
    }

    public static int getDateMode() {
        return dateMode;
    }

    public static void setDateMode(int mode) {
        dateMode = mode;
        tell(3, mode, 0);
    }

    private static void tell(int what, int a, int b) {
        Object[] ls;
        synchronized (listeners) {
            ls = new Object[listeners.size()];
            listeners.copyInto(ls);
        }
        for (int i = 0; i < ls.length; i++) {
            HomeScreenListener l = (HomeScreenListener) ls[i];
            switch (what) {
            case 0: l.iconsModeChanged(a); break;
            case 1: l.layoutChanged(a); break;
            case 2: l.clockAppearenceChanged(a); break;
            case 3: l.dateModeChanged(a); break;
            default: l.hkeySettingsChanged(a, b); break;
            }
        }
    }
}
