// Stand-in of the SynerJ phone platform: the phone's case (flip); 1 = open, 2 = closed.
package com.motorola.synerj.svc.device;

import com.motorola.synerj.fw.event.EventManager;

public final class Case {
    private static int flipState = 1;

    private Case() {
    }

    public static int getFlipState() {
        return flipState;
    }

    public static void setFlipState(int state) {
        flipState = state;
        EventManager.postEvent("svc.device.Case.FLIP_STATE_EVENT", state, null);
    }
}
