// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.browser;

import com.motorola.synerj.apps.Launches;

public final class Browser {
    private static final Browser instance = new Browser();

    private Browser() {
    }

    public static Browser getBrowser() {
        return instance;
    }

    public void launch(String url) {
        Launches.record("browser " + url);
    }
}
