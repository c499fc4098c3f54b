// Stand-in of the SynerJ phone platform: power mode (0 = normal), charger (DC) state (1 = charging)
// and battery state; each change is posted as the matching svc.device.Power event.
package com.motorola.synerj.svc.device;

import com.motorola.synerj.fw.event.EventManager;

public final class Power {
    private static int powerMode;
    private static int dcState;

    private Power() {
    }

    public static int getPowerMode() {
        return powerMode;
    }

    public static int getDCState() {
        return dcState;
    }

    public static void setPowerMode(int mode) {
        powerMode = mode;
        EventManager.postEvent("svc.device.Power.POWER_MODE_EVENT", mode, null);
    }

    public static void setDCState(int state) {
        dcState = state;
        EventManager.postEvent("svc.device.Power.DC_POWER_EVENT", state, null);
    }

    /** The code reads only the event: 1 and 4 are the states it reacts to. */
    public static void setBatteryState(int state) {
        EventManager.postEvent("svc.device.Power.BATTERY_STATE_EVENT", state, null);
    }
}
