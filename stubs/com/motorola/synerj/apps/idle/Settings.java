// Stand-in of the SynerJ phone platform: the idle screen's settings application; the project
// registers its own (UISettings) and the launcher starts it with getIdleSettings().launch().
package com.motorola.synerj.apps.idle;

import com.motorola.synerj.apps.Launches;

public abstract class Settings {
    private static Settings idleSettings;

    public static Settings getIdleSettings() {
        return idleSettings;
    }

    public static void setIdleSettings(Settings s) {
        idleSettings = s;
    }

    public abstract void launch();

    public void launchWallpaper() {
        Launches.record("idle.Settings wallpaper");
    }
}
