// Stand-in of the SynerJ phone platform: told by MediaPlayer when playback starts, stops or moves on.
package com.motorola.synerj.svc.auf;

public interface MediaPlayerListener {
    void onMediaPlayerStart(String track);

    void onMediaPlayerStop();

    void onMediaPlayerTrackChanged(String track);
}
