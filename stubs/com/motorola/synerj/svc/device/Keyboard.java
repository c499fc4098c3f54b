// Stand-in of the SynerJ phone platform: the keypad lock (0 = unlocked, 1 = locked) and the
// operator keys (0 and 1).
package com.motorola.synerj.svc.device;

import com.motorola.synerj.fw.event.EventManager;

public final class Keyboard {
    private static int lockState;
    private static final boolean[] operatorKeys = new boolean[2];

    private Keyboard() {
    }

    public static int getLockState() {
        return lockState;
    }

    public static boolean isKeypadLockAvaliable() {
        return true;
    }

    public static void lockKeyboard(boolean lock) {
        lockState = lock ? 1 : 0;
        EventManager.postEvent("svc.device.Keyboard.KEYBOARD_LOCK_EVENT", lockState, null);
    }

    public static boolean isOperatorKeyAvailable(int key) {
        return operatorKeys[key];
    }

    public static void setOperatorKeyAvailable(int key, boolean available) {
        operatorKeys[key] = available;
    }
}
