// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.voicenote;

import com.motorola.synerj.apps.Launches;

public final class VoiceNote {
    private static final VoiceNote instance = new VoiceNote();

    private VoiceNote() {
    }

    public static VoiceNote getVoiceNote() {
        return instance;
    }

    public void launch() {
        Launches.record("voicenote.VoiceNote");
    }
}
