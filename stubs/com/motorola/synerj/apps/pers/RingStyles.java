// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.pers;

import com.motorola.synerj.apps.Launches;

public final class RingStyles {
    private static final RingStyles instance = new RingStyles();

    private RingStyles() {
    }

    public static RingStyles getRingStylesApplication() {
        return instance;
    }

    public void launch() {
        Launches.record("pers.RingStyles");
    }
}
