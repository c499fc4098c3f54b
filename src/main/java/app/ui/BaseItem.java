/*
 * Represents a scrollable leaf item whose index field holds either a color resolved from the
 * descriptor's foreground style or a frame index passed to init, while scrolling and resizing
 * requests are accepted and ignored.
 */
package app.ui;

public abstract class BaseItem extends RenderComponent {
    public int index;

    public void load(ItemDescriptor descriptor) {
        super.load(descriptor);
        index = resolveColor(descriptor.getStyle().getForeground());
    }

    public final void init(Rect rect,
                           int contentHeight,
                           int offsetY,
                           int frameIndex) {
        setBoundsAndColors(rect, contentHeight, offsetY);
        index = frameIndex;
    }

    public final void scrollHorizontally(int delta) throws SilentException {
    }

    public final void scrollVertically(int delta) throws SilentException {
    }

    public final void setSize(int width, int height) {
    }

    /**
     * The bottom edge is the top plus the height, so y=20 and height=15 give 35.
     */
    public int getBottom() {
        return y + height;
    }

    public final boolean isScrollable() {
        return true;
    }
}
