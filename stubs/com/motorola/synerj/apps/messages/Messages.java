// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.messages;

import com.motorola.synerj.apps.Launches;

public final class Messages {
    private static final Messages instance = new Messages();

    private Messages() {
    }

    public static Messages getMessages() {
        return instance;
    }

    public void launchEditor() {
        Launches.record("messages.Messages editor");
    }
}
