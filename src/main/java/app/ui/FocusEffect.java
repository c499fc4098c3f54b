package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

import java.util.TimerTask;

/**
 * The motion of the headline on the idle screen (ItemWidget): an item shifted to the right
 * slides in (frame 0); then, while highlighted, its text scrolls up at the scrolling rate. When
 * the text has been read, or after a pause when there is nothing to scroll, the plugin is asked
 * for the next item (DIPlugin.onReload).
 */
public final class FocusEffect {
    private static final int TICK = 150; // ms
    private static final int SLIDE = 12; // pixels per tick
    private static final int PAUSE = 20; // ticks shown still before the next item

    public boolean highlighted;
    public RenderWidget skin;

    private final DIPlugin plugin;
    private int frame;
    private int rate;
    private int still;
    private TimerTask task;

    public FocusEffect(DIPlugin plugin) {
        this.plugin = plugin;
    }

    /** 0: slide the item in first; 1: show it in place */
    public final void setFrame(int frame) {
        this.frame = frame;
        // A new frame also resets the pause count, so each item gets the full pause.
        still = 0;
        start();
    }

    /** the scrolling rate, in pixels per tick; 0 scrolls nothing */
    public final void setScrollRate(int rate) {
        this.rate = rate;
    }

    public final synchronized void start() {
        // Any running task is cancelled first, so only one task ticks at a time.
        stop();
        task = new TimerTask() {
            public final void run() {
                tick();
            }
        };
        // The first tick comes after one TICK, then one follows every TICK ms.
        TimerHolder.getTimer().schedule(task, TICK, TICK);
    }

    public final synchronized void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public final void release() {
        stop();
        skin = null;
    }

    private void tick() {
        // Copied to a local, so the whole tick works on one widget even if release clears skin
        // meanwhile.
        RenderWidget w = skin;
        if (w == null) {
            return;
        }
        int x = w.getScrollX(), y = w.getScrollY();
        try {
            // Slides only while the item is still offset to the right; reaching the end of the
            // range ends frame 0.
            if (frame == 0 && x > 0) {
                w.scrollHorizontally(-SLIDE);
            } else {
                frame = 1;
                if (highlighted && rate > 0) {
                    w.scrollVertically(-rate);
                } else {
                    pause();
                }
            }
        } catch (SilentException end) {
            // At the end of the slide, scrolling starts; at the end of the text, the tick counts
            // toward the pause.
            if (frame == 0) {
                frame = 1;
            } else {
                pause();
            }
        }
        if (w.getScrollX() != x || w.getScrollY() != y) { // repaint only when the content moved
            plugin.onRefresh();
        }
    }

    private void pause() {
        // The pause is counted in ticks: on the 21st still tick (21 * 150 ms = 3150 ms) the timer
        // stops and the next item is requested.
        if (++still > PAUSE) {
            stop();
            plugin.onReload();
        }
    }
}
