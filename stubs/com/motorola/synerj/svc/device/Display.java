// Stand-in of the SynerJ phone platform: the display's state; bit 1 = active mode, bit 2 = display
// (backlight) on. A change is posted as DISPLAY_EVENT with type 0x100 | state.
package com.motorola.synerj.svc.device;

import com.motorola.synerj.fw.event.EventManager;

public final class Display {
    private static int state = 3;

    private Display() {
    }

    /** display: which display (the code asks for 256, the primary one; there is only one here). */
    public static int getDisplayState(int display) {
        return state;
    }

    public static void setDisplayState(int newState) {
        state = newState;
        EventManager.postEvent("svc.device.Display.DISPLAY_EVENT", 0x100 | newState, null);
    }
}
