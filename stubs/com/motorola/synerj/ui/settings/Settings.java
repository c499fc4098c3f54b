// Stand-in of the SynerJ phone platform: the phone's look settings (skin, theme, wallpaper).
package com.motorola.synerj.ui.settings;

import java.util.Vector;

public class Settings {

    private static final Settings instance = new Settings();
    private final Vector listeners = new Vector();

    public static Settings getInstance() {
        return instance;
    }

    public void addListener(SettingsListener listener) {
        listeners.addElement(listener);
    }

    /** Reloads the skin's resources (after they were dropped for memory); listeners hear skinChanged. */
    public static void reload(int what) {
        for (int i = 0; i < instance.listeners.size(); i++) {
            ((SettingsListener) instance.listeners.elementAt(i)).skinChanged();
        }
    }
}
