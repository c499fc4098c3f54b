// Stand-in of the SynerJ phone platform: a full-screen application view.
package com.motorola.synerj.ui;

public class PrimaryView extends PrimaryViewBase {

    private boolean drawCarrierLogo;
    /** Bit n set: key mapping n enabled (keys reach the keyboard listener unmapped). */
    private int keyMappings;

    public PrimaryView(Decorator decorator) {
        this(decorator, false);
    }

    /** idle: a view of the idle display. */
    public PrimaryView(Decorator decorator, boolean idle) {
        super(decorator.framed, 0, 0, PrimaryDisplay.getWidth(), PrimaryDisplay.getHeight());
    }

    /** Sets the client area to (x, y, width, height); the other values are margins and flags of the skin. */
    public void setBox(int x, int y, int right, int bottom, int width, int height, int flags) {
        clientX = x;
        clientY = y;
        clientWidth = width;
        clientHeight = height;
        repaint();
    }

    public void setKeyMapping(int mapping, boolean on) {
        keyMappings = on ? keyMappings | (1 << mapping) : keyMappings & ~(1 << mapping);
    }

    public void setDrawCarrierLogo(boolean draw) {
        drawCarrierLogo = draw;
        repaint();
    }

    /** Fills the view with the wallpaper (a plain colour here), its top left at (x, y). */
    public void fillBackground(UIGraphics g, int x, int y) {
        g.setColor(0xdce6f5);
        g.fillRect(x, y, getWidth(), getHeight());
    }
}
