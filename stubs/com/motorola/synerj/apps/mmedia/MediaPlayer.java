// Stand-in of the SynerJ phone platform: the phone's own application; a launch is only recorded.
package com.motorola.synerj.apps.mmedia;

import com.motorola.synerj.apps.Launches;

public final class MediaPlayer {
    private static final MediaPlayer instance = new MediaPlayer();

    private MediaPlayer() {
    }

    public static MediaPlayer getMediaPlayerApplication() {
        return instance;
    }

    public void launch() {
        Launches.record("mmedia.MediaPlayer");
    }
}
