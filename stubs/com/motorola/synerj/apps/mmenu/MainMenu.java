// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.mmenu;

import com.motorola.synerj.apps.Launches;

public final class MainMenu {
    private static final MainMenu instance = new MainMenu();

    private MainMenu() {
    }

    public static MainMenu getMainMenu() {
        return instance;
    }

    public void launch() {
        Launches.record("mmenu.MainMenu");
    }
}
