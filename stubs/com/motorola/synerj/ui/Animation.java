// Stand-in of the SynerJ phone platform: timed sequence of frames.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Image;

/** Frames shown one after another; the current frame follows the time since the last rewind. */
public class Animation {

    private final Image[] frames;
    private final int[] delays;
    private boolean infinite;
    private long start = System.currentTimeMillis();

    /** delays[i] = milliseconds frame i is shown. */
    public Animation(Image[] frames, int[] delays) {
        this.frames = frames;
        this.delays = delays;
    }

    public int getWidth() {
        return frames[0].getWidth();
    }

    public int getHeight() {
        return frames[0].getHeight();
    }

    /** Milliseconds one run through all frames takes. */
    public int getDuration() {
        int d = 0;
        for (int i = 0; i < delays.length; i++) {
            d += delays[i];
        }
        return d;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void rewind() {
        start = System.currentTimeMillis();
    }

    /** Index of the frame to show now (the last one once a finite run is over). */
    public int getFrame() {
        int duration = getDuration();
        long t = System.currentTimeMillis() - start;
        if (duration <= 0 || (!infinite && t >= duration)) {
            return duration <= 0 ? 0 : frames.length - 1;
        }
        t %= duration;
        int i = 0;
        while (t >= delays[i]) {
            t -= delays[i++];
        }
        return i;
    }

    public void paint(UIGraphics g, int x, int y, int anchor) {
        g.drawImage(frames[getFrame()], x, y, anchor);
    }
}
