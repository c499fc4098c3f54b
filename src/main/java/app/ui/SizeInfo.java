/*
 * Hands one TextStyle's size properties to the NestedTable layout; every getter and resolver
 * forwards straight to the style, so a SizeInfo reports whatever the style holds at the moment it
 * is asked.
 */
package app.ui;

/**
 * The sizes a computed style gives a NestedTable cell.
 */
public final class SizeInfo {
    /**
     * Kept by reference, so later changes to the style show through.
     */
    private final TextStyle style;

    public SizeInfo(TextStyle style) {
        this.style = style;
    }

    public final TextStyle getTextStyle() {
        return style;
    }

    /**
     * Shrink and stretch shares, border and content-resize modes, passed on unchanged.
     */
    public final int getWidthShrink() { return style.getWidthShrink(); }
    public final int getWidthStretch() { return style.getWidthStretch(); }
    public final int getHeightShrink() { return style.getHeightShrink(); }
    public final int getHeightStretch() { return style.getHeightStretch(); }
    public final Border getBorder() { return style.getBorder(); }
    public final int getContentHresize() { return style.getContentHresize(); }
    public final int getContentVresize() { return style.getContentVresize(); }

    /** width */
    public final int widthFor(int parent) { return style.resolveWidth(parent); }
    /** content-width */
    public final int contentWidthFor(int parent) { return style.resolveContentWidth(parent); }
    /** height */
    public final int heightFor(int parent) { return style.resolveHeight(parent); }
    /** content-height */
    public final int contentHeightFor(int parent) { return style.resolveContentHeight(parent); }
}
