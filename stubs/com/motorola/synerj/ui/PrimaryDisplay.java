// Stand-in of the SynerJ phone platform: a stack of views on the phone's 176x220 screen.
package com.motorola.synerj.ui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Two displays share the screen: the idle display and the primary (application) display. A started
 * display holds the focus (the primary one first); the focused display's top view gets the keys and
 * commands, and it (with the views below a notice) is what getScreen() shows.
 */
public class PrimaryDisplay {

    static {
        phone.Emu.init();
    }

    private static final int WIDTH = 176;
    private static final int HEIGHT = 220;
    private static final PrimaryDisplay idle = new PrimaryDisplay();
    private static final PrimaryDisplay primary = new PrimaryDisplay();
    private static PrimaryDisplay focused;
    private static Image screen;
    private static boolean dirty = true;
    private static boolean longPressed;
    private static Timer animator;

    /** Run (on the caller's thread) each time the screen needs painting again; getScreen() paints it. */
    public static Runnable onRepaint;

    private final Vector views = new Vector();
    private PrimaryDisplayListener listener;
    private boolean started;
    private boolean keyTones;
    private int dialogType;

    private PrimaryDisplay() {
    }

    public static PrimaryDisplay getIdleDisplay() {
        return idle;
    }

    public static PrimaryDisplay getPrimaryDisplay() {
        return primary;
    }

    public static int getWidth() {
        return WIDTH;
    }

    public static int getHeight() {
        return HEIGHT;
    }

    public void setListener(PrimaryDisplayListener listener) {
        this.listener = listener;
    }

    public void setKeyTones(boolean on) {
        keyTones = on;
    }

    public void setUISDialogType(int type) {
        dialogType = type;
    }

    public boolean hasFocus() {
        return focused == this;
    }

    public synchronized PrimaryViewBase topView() {
        return views.isEmpty() ? null : (PrimaryViewBase) views.lastElement();
    }

    public void pushView(PrimaryViewBase view) {
        PrimaryViewBase top;
        synchronized (this) {
            top = topView();
            view.owner = this;
            views.addElement(view);
        }
        if (started) {
            if (top != null) {
                top.hideNotify();
            }
            view.showNotify(true);
        }
        invalidate();
    }

    public void popView() {
        PrimaryViewBase top;
        synchronized (this) {
            top = topView();
            if (top == null) {
                return;
            }
            views.removeElementAt(views.size() - 1);
        }
        if (started) {
            top.hideNotify();
            if (topView() != null) {
                topView().showNotify(false);
            }
        }
        invalidate();
    }

    /** Shows the display; it takes the focus unless it is the idle display and the primary one is started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (topView() != null) {
            topView().showNotify(true);
        }
        if (this == primary || !primary.started) {
            setFocus(this);
        }
        synchronized (PrimaryDisplay.class) {
            if (animator == null) {
                animator = new Timer(true);
                animator.schedule(new TimerTask() {
                    public void run() {
                        PrimaryDisplay d = focused;
                        PrimaryViewBase top = d == null ? null : d.topView();
                        if (top != null && top.hasAnimations()) {
                            d.invalidate();
                        }
                    }
                }, 100, 100);
            }
        }
    }

    /** Closes the display: its views are dropped and the focus goes to the other started display. */
    public void stop() {
        if (!started) {
            return;
        }
        PrimaryViewBase top = topView();
        if (top != null) {
            top.hideNotify();
        }
        started = false;
        synchronized (this) {
            views.removeAllElements();
        }
        if (focused == this) {
            PrimaryDisplay other = this == primary ? idle : primary;
            setFocus(other.started ? other : null);
        }
        if (listener != null) {
            listener.destroyed(this);
        }
        invalidate();
    }

    private static void setFocus(PrimaryDisplay d) {
        PrimaryDisplay old = focused;
        focused = d;
        if (old != null && old != d && old.listener != null) {
            old.listener.loseFocus(old);
        }
        if (d != null && d != old && d.listener != null) {
            d.listener.gainFocus(d);
        }
        (d != null ? d : idle).invalidate();
    }

    /** Marks the screen for painting when this display is the one shown. */
    void invalidate() {
        if (focused == this || focused == null) {
            dirty = true;
            Runnable r = onRepaint;
            if (r != null) {
                r.run();
            }
        }
    }

    /** The screen (176x220), painted first if a view asked for it: the focused display's top view,
     * and the views below it down to the first one that is not a notice. */
    public static synchronized Image getScreen() {
        if (screen == null) {
            screen = Image.createImage(WIDTH, HEIGHT);
        }
        if (dirty) {
            dirty = false;
            UIGraphics g = new UIGraphics(screen.getGraphics());
            g.setClip(0, 0, WIDTH, HEIGHT);
            g.setColor(0x000000);
            g.fillRect(0, 0, WIDTH, HEIGHT);
            PrimaryDisplay d = focused;
            if (d != null) {
                Object[] shown;
                synchronized (d) {
                    int i = d.views.size() - 1;
                    while (i > 0 && ((PrimaryViewBase) d.views.elementAt(i)).popup) {
                        i--;
                    }
                    shown = new Object[Math.max(d.views.size() - Math.max(i, 0), 0)];
                    for (int j = 0; j < shown.length; j++) {
                        shown[j] = d.views.elementAt(i + j);
                    }
                }
                for (int j = 0; j < shown.length; j++) {
                    ((PrimaryViewBase) shown[j]).paintView(g);
                }
            }
        }
        return screen;
    }

    private static PrimaryViewBase target() {
        PrimaryDisplay d = focused;
        return d == null ? null : d.topView();
    }

    /** A key went down: the top view's keyboard listener gets it, then the view itself (lists move). */
    public static void keyPressed(int keyCode) {
        PrimaryViewBase v = target();
        longPressed = false;
        if (v != null) {
            if (v.keyboardListener != null) {
                v.keyboardListener.onKeyDown(keyCode);
            }
            v.keyPressed(keyCode);
        }
    }

    /** A held key repeats. */
    public static void keyRepeated(int keyCode) {
        PrimaryViewBase v = target();
        if (v != null && v.keyboardListener != null) {
            v.keyboardListener.onKeyRepeated(keyCode);
        }
    }

    /** A key has been held long enough for a long press. */
    public static void keyLongPressed(int keyCode) {
        PrimaryViewBase v = target();
        longPressed = true;
        if (v != null && v.keyboardListener != null) {
            v.keyboardListener.onKeyLongPress(keyCode);
        }
    }

    /** A key went up: a short press unless it was long pressed, then the release. */
    public static void keyReleased(int keyCode) {
        PrimaryViewBase v = target();
        if (v != null && v.keyboardListener != null) {
            if (!longPressed) {
                v.keyboardListener.onKeyShortPress(keyCode);
            }
            v.keyboardListener.onKeyReleased(keyCode);
        }
        longPressed = false;
    }

    /** A soft key was pressed (-103 left, -104 right): its menu opens, or its command goes to the top view's listener. */
    public static void softKey(int type) {
        PrimaryViewBase v = target();
        Object[] c = v == null ? null : v.softKeyCommand(type);
        if (c != null) {
            v.choose(c);
        }
    }

    /** Sends a command id straight to the top view's command listener. */
    public static void command(int id) {
        PrimaryViewBase v = target();
        if (v != null) {
            v.sendCommand(id);
        }
    }
}
