// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.pers;

import com.motorola.synerj.apps.Launches;

public final class PopupPersonalize {
    private static final PopupPersonalize instance = new PopupPersonalize();
    private static boolean popupEnabled;

    public static boolean isPopupEnabled() {
        return popupEnabled;
    }

    public static void setPopupEnabled(boolean on) {
        popupEnabled = on;
    }

    private PopupPersonalize() {
    }

    public static PopupPersonalize getPopupPersonalizeApplication() {
        return instance;
    }

    public void launch() {
        Launches.record("pers.PopupPersonalize");
    }
}
