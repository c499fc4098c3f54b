// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.voicerec;

import com.motorola.synerj.apps.Launches;

public final class VoiceRecognition {
    private static final VoiceRecognition instance = new VoiceRecognition();

    private VoiceRecognition() {
    }

    public static VoiceRecognition getVoiceRecognition() {
        return instance;
    }

    public void launch() {
        Launches.record("voicerec.VoiceRecognition");
    }
}
