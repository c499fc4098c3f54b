// Stand-in of the SynerJ phone platform: scroll bar of a view.
package com.motorola.synerj.ui.widget;

import com.motorola.synerj.ui.UIGraphics;

/** Slider positions 0 .. getSize() - 1 over content of getSize() units of which a view's worth is visible. */
public class Scrollbar {

    private int size;
    private int view;
    private int pos;

    public void setScrollbarDims(int contentSize, int viewSize) {
        size = contentSize;
        view = viewSize;
        pos = 0;
    }

    public int getSize() {
        return size;
    }

    public int getSliderPos() {
        return pos;
    }

    public void setSliderPos(int pos) {
        if (pos < 0 || pos >= Math.max(size, 1)) {
            throw new IllegalArgumentException("slider position " + pos + " of " + size);
        }
        this.pos = pos;
    }

    /** Paints the bar in the given box when the content is larger than the view. */
    public void paint(UIGraphics g, int x, int y, int width, int height) {
        if (size <= view || view <= 0) {
            return;
        }
        g.setColor(0xc0c0c0);
        g.fillRect(x, y, width, height);
        int thumb = Math.max(4, height * view / size);
        int top = size > 1 ? (height - thumb) * pos / (size - 1) : 0;
        g.setColor(0x2150a0);
        g.fillRect(x, y + top, width, thumb);
    }
}
