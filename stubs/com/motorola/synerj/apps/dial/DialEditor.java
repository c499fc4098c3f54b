// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.dial;

import com.motorola.synerj.apps.Launches;

public final class DialEditor {
    private static final DialEditor instance = new DialEditor();

    private DialEditor() {
    }

    public static DialEditor getDialEditor() {
        return instance;
    }

    public void launch(int key) {
        Launches.record("dial.DialEditor " + key);
    }
}
