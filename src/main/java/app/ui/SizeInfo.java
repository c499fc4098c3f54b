package app.ui;

/**
 * The sizes a computed style gives a NestedTable cell.
 */
public final class SizeInfo {
    private final TextStyle style;

    public SizeInfo(TextStyle style) {
        this.style = style;
    }

    public final TextStyle getTextStyle() {
        return style;
    }

    public final int getMinWidth() { return style.getWidthShrink(); }          // width-shrink
    public final int getPrefWidth() { return style.getWidthStretch(); }     // width-stretch
    public final int getMinHeight() { return style.getHeightShrink(); }        // height-shrink
    public final int getPrefHeight() { return style.getHeightStretch(); }   // height-stretch
    public final Border getPadding() { return style.getBorder(); }
    public final int getHorizontalAlign() { return style.getContentHresize(); }   // content-hresize
    public final int getVerticalAlign() { return style.getContentVresize(); }  // content-vresize

    /** width */
    public final int sizeFor(int parent) { return style.resolveWidth(parent); }
    /** content-width (bottomLength, which resolveLeft reads) */
    public final int minFor(int parent) { return style.resolveContentWidth(parent); }
    /** height */
    public final int heightFor(int parent) { return style.resolveHeight(parent); }
    /** content-height (leftLength, which resolveBottom reads) */
    public final int maxHeightFor(int parent) { return style.resolveContentHeight(parent); }
}
