// Stand-in of the SynerJ phone platform: the airplane mode switch (off by default).
package com.motorola.synerj.apps.airplanemode;

public final class AirplaneMode {
    private static boolean on;

    private AirplaneMode() {
    }

    public static boolean isAPMOn() {
        return on;
    }

    public static void setAPMOn(boolean value) {
        on = value;
    }
}
