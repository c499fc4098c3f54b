// Stand-in of the SynerJ phone platform: drawing surface handed to views and widgets.
package com.motorola.synerj.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Hands each drawing call on to an lcdui Graphics, plus outlined text and gradients. */
public class UIGraphics {

    static {
        phone.Emu.init();
    }

    private final Graphics g;

    /** The alpha byte of the last setColor; lcdui's setColor drops it. */
    private int alpha = 0xff;

    public UIGraphics(Graphics g) {
        this.g = g;
    }

    public void clipRect(int x, int y, int w, int h) {
        g.clipRect(x, y, w, h);
    }

    public void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public int getClipX() {
        return g.getClipX();
    }

    public int getClipY() {
        return g.getClipY();
    }

    public int getClipWidth() {
        return g.getClipWidth();
    }

    public int getClipHeight() {
        return g.getClipHeight();
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    public int getTranslateX() {
        return g.getTranslateX();
    }

    public int getTranslateY() {
        return g.getTranslateY();
    }

    public void setColor(int rgb) {
        alpha = rgb >>> 24;
        g.setColor(rgb);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    /**
     * A colour whose alpha byte is below 0xFF (and not 0, an RGB value) is blended: as an image,
     * since MicroEmulator's drawRGB neither blends nor follows the translation and the clip.
     */
    public void fillRect(int x, int y, int w, int h) {
        if (alpha == 0 || alpha == 0xff || w <= 0 || h <= 0) {
            g.fillRect(x, y, w, h);
            return;
        }
        int[] argb = new int[w * h];
        java.util.Arrays.fill(argb, (alpha << 24) | g.getColor());
        g.drawImage(Image.createRGBImage(argb, w, h, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawString(String s, int x, int y, int anchor) {
        g.drawString(s, x, y, anchor);
    }

    /**
     * Draws text with an outline of colors.length pixels around it, colors[i] being ring i + 1;
     * the text itself (current colour) sits at (x + rings, y + rings).
     */
    public void drawStringOutline(String s, int x, int y, int[] colors) {
        int text = g.getColor();
        int n = colors.length;
        for (int r = n; r > 0; r--) {
            g.setColor(colors[r - 1]);
            for (int dx = -r; dx <= r; dx += r) {
                for (int dy = -r; dy <= r; dy += r) {
                    g.drawString(s, x + n + dx, y + n + dy, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setColor(text);
        g.drawString(s, x + n, y + n, Graphics.TOP | Graphics.LEFT);
    }

    /** Fills a rectangle with a vertical gradient from colour c1 (top) to c2 (bottom). */
    public void fillGradientRect(int c1, int c2, int x, int y, int w, int h) {
        int color = g.getColor();
        for (int i = 0; i < h; i++) {
            int rgb = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (c1 >> shift) & 0xff;
                int b = (c2 >> shift) & 0xff;
                rgb |= (a + (b - a) * i / (h > 1 ? h - 1 : 1)) << shift;
            }
            g.setColor(rgb);
            g.drawLine(x, y + i, x + w - 1, y + i);
        }
        g.setColor(color);
    }
}
