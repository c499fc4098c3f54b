// Stand-in of the SynerJ phone platform: receiver of changes of the phone's look.
package com.motorola.synerj.ui.settings;

public interface SettingsListener {
    void skinChanged();

    void colorStyleChanged();

    void themeChanged(String theme);

    void wallpaperChanged(String wallpaper);

    void wallpaperLayoutChanged(int layout);
}
