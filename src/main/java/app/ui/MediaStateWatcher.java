/*
 * Singleton that listens to the MediaPlayer, keeps a playing flag and the current track name, and
 * rebroadcasts changes through EventEngine. Start and stop update both fields and dispatch the
 * activated and state-changed events, while a track change dispatches only the state-changed
 * event. It also handles framework state events, so that a stop the player never reported is still
 * applied through onMediaPlayerStop.
 */
package app.ui;

import com.motorola.synerj.fw.event.EventHandler;
import com.motorola.synerj.svc.auf.MediaPlayer;
import com.motorola.synerj.svc.auf.MediaPlayerListener;

public final class MediaStateWatcher
        implements MediaPlayerListener,
                   EventHandler {
    public static final EventType deviceActivatedEvent = new EventType("bi.fw.DeviceWatcher.DEVICE_ACTIVATED_EVENT");
    public static final EventType deviceStateChangedEvent = new EventType("bi.fw.DeviceWatcher.DEVICE_STATE_CHANGED_EVENT");
    private MediaPlayer mediaPlayer = null;
    public boolean mediaPlaying;
    public String trackName;
    private static MediaStateWatcher instance;

    private MediaStateWatcher() {
        mediaPlayer = MediaPlayer.getInstance();
        mediaPlayer.addListener(this);
        // A media state of 1 is counted as playing, and the same test is used again in
        // handleEvent.
        mediaPlaying = mediaPlayer.getMediaState() == 1;
        EventEngine.registerHandler(FrameworkWatcher.frameworkStateEvent, this);
    }

    /**
     * The first call creates the instance, which registers both listeners, so events are only
     * tracked from that point on.
     */
    public static MediaStateWatcher getInstance() {
        if (instance == null) {
            instance = new MediaStateWatcher();
        }
        return instance;
    }

    public final void onMediaPlayerStart(String file) {
        mediaPlaying = true;
        trackName = file;
        EventEngine.dispatchEvent(deviceActivatedEvent, 0);
        EventEngine.dispatchEvent(deviceStateChangedEvent, 0);
    }

    public final void onMediaPlayerStop() {
        mediaPlaying = false;
        trackName = null;
        EventEngine.dispatchEvent(deviceActivatedEvent, 0);
        EventEngine.dispatchEvent(deviceStateChangedEvent, 0);
    }

    public final void onMediaPlayerTrackChanged(String file) {
        trackName = file;
        EventEngine.dispatchEvent(deviceStateChangedEvent, 0);
    }

    public final void handleEvent(Object object, int eventType, Object eventObject) {
        // Playback may have stopped without a stop callback
        if (FrameworkWatcher.frameworkStateEvent.equals(object) && eventType == 1 && mediaPlaying && mediaPlayer.getMediaState() != 1) {
            onMediaPlayerStop();
        }
    }
}
