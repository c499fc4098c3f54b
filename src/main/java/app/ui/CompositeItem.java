/*
 * Groups child render widgets, built from a container descriptor or handed directly to init, and
 * forwards painting, scrolling and plugin lifecycle calls to each child, walking the array from
 * last to first. The bottom edge is computed lazily as the largest child bottom and cached until
 * load or init resets it. The scroll position reports the first non-zero child offset, and setSize
 * scrolls the children by the difference between the requested and current offsets. Recycling
 * releases the children to their own pools before pushing this instance onto the shared composite
 * pool.
 */
package app.ui;

import com.motorola.synerj.ui.UIGraphics;
import com.motorola.wireless.bi.plugin.dp.di.DIPlugin;

import java.util.Vector;

public class CompositeItem extends RenderComponent
        implements PluginController {
    private RenderWidget[] children;

    /**
     * A value of -1 marks the bottom as not yet computed, and load and init reset it so that
     * getBottom rescans the new children.
     */
    private int cachedMaxHeight = -1;

    public final boolean isFocusable() {
        return true;
    }

    public void load(ItemDescriptor descriptor) {
        super.load(descriptor);
        cachedMaxHeight = -1;
        ItemDescriptor[] childDescriptors = ((Container) descriptor).getChildren();
        // The existing array is reused when the child count matches and reallocated only when the
        // count changes; every slot is then overwritten by the loop below.
        if (children == null || children.length != childDescriptors.length) {
            children = new RenderWidget[childDescriptors.length];
        }
        for (int i = childDescriptors.length; --i >= 0; ) {
            RenderWidget widget = RenderComponent.create(childDescriptors[i], owner);
            children[i] = widget;
        }

    }

    public void init(Rect rect,
                     int contentHeight,
                     int offsetY,
                     RenderWidget[] widgets) {
        setBoundsAndColors(rect, contentHeight, offsetY);
        cachedMaxHeight = -1;
        children = widgets;
    }

    public final void releaseChildren() {
        for (int i = children.length; --i >= 0; ) {
            ((RenderComponent) children[i]).recycle();
        }

    }

    public void paintContent(UIGraphics graphics) {
        for (int i = children.length; --i >= 0; ) {
            RenderWidget widget = children[i];
            widget.paint(graphics);
        }
    }

    public void scrollHorizontally(int delta) throws SilentException {
        for (int i = children.length; --i >= 0; ) {
            children[i].scrollHorizontally(delta);
        }

    }

    public void scrollVertically(int delta) throws SilentException {
        for (int i = children.length; --i >= 0; ) {
            children[i].scrollVertically(delta);
        }

    }

    public int getScrollX() {
        int x = 0;
        for (int i = children.length; --i >= 0; ) {
            // Scanning from the last child, the first non-zero offset is returned, so a result of
            // zero means every child reported zero.
            if ((x = children[i].getScrollX()) != 0) {
                break;
            }
        }
        return x;
    }

    public int getScrollY() {
        int y = 0;
        for (int i = children.length; --i >= 0; ) {
            if ((y = children[i].getScrollY()) != 0) {
                break;
            }
        }

        return y;
    }

    public final int getBottom() {
        if (cachedMaxHeight < 0) {
            cachedMaxHeight = 0;
            // The scan starts from 0, so with no children, or with every bottom negative, the
            // cached result is 0. For example, child bottoms of 40, 72 and 55 cache 72.
            for (int i = children.length; --i >= 0; ) {
                int height;
                if ((height = children[i].getBottom()) > cachedMaxHeight) {
                    cachedMaxHeight = height;
                }
            }

        }
        return cachedMaxHeight;
    }

    public final void setSize(int width, int height) {
        try {
            // The absolute target becomes a delta, so a current scroll of 10 and a width of 30
            // scroll the children by 20. Each axis catches its own exception so the vertical step
            // still runs if the horizontal one fails.
            scrollHorizontally(width - getScrollX());
        } catch (SilentException e) {
        }
        try {
            scrollVertically(height - getScrollY());
        } catch (SilentException e) {
        }
    }

    public void recycle() {
        // The children are released first so they return to their own pools before this composite
        // is pooled.
        releaseChildren();
        if (compositePool == null) {
            compositePool = new Vector();
        }
        push(compositePool, this, 10);
    }

    public final void start() {
        for (int i = children.length; --i >= 0; ) {
            RenderWidget widget = children[i];
            // Only focusable children are cast to PluginController, so start, attach and release
            // reach only those children.
            if (widget.isFocusable()) {
                ((PluginController) widget).start();
            }
        }

    }

    public final void attach(DIPlugin plugin) {
        for (int i = children.length; --i >= 0; ) {
            RenderWidget widget = children[i];
            if (widget.isFocusable()) {
                ((PluginController) widget).attach(plugin);
            }
        }

    }

    public final void release() {
        for (int i = children.length; --i >= 0; ) {
            RenderWidget widget = children[i];
            if (widget.isFocusable()) {
                ((PluginController) widget).release();
            }
        }

    }
}
