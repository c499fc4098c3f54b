// Stand-in of the SynerJ phone platform: the phone's media player service; state 1 = playing,
// 0 = stopped. play(track) and changeTrack(track) let the launcher and tests drive it.
package com.motorola.synerj.svc.auf;

import java.util.Vector;

public final class MediaPlayer {
    private static final MediaPlayer instance = new MediaPlayer();
    private final Vector listeners = new Vector();
    private int state;

    private MediaPlayer() {
    }

    public static MediaPlayer getInstance() {
        return instance;
    }

    public void addListener(MediaPlayerListener l) {
        listeners.addElement(l);
    }

    public int getMediaState() {
        return state;
    }

    public void play(String track) {
        state = 1;
        tell(0, track);
    }

    public void changeTrack(String track) {
        tell(2, track);
    }

    public void stop() {
        if (state == 1) {
            state = 0;
            tell(1, null);
        }
    }

    private void tell(int what, String track) {
        Object[] ls;
        synchronized (listeners) {
            ls = new Object[listeners.size()];
            listeners.copyInto(ls);
        }
        for (int i = 0; i < ls.length; i++) {
            MediaPlayerListener l = (MediaPlayerListener) ls[i];
            if (what == 0) {
                l.onMediaPlayerStart(track);
            } else if (what == 1) {
                l.onMediaPlayerStop();
            } else {
                l.onMediaPlayerTrackChanged(track);
            }
        }
    }
}
