package app.ui;

/**
 * The style computed for one template item, with the alignment of its content.
 */
public final class AlignedStyle extends TextStyle {
    /** content-halign: 1 left, 2 right, 3 center, 0 inherit, -1 none */
    public final int getHorizontalAlign() {
        // 0 means inherit: TemplateCell.alignHorizontal then asks the parent cell for the
        // alignment.
        return contentHalign;
    }

    /** content-valign: 1 top, 2 middle, 3 bottom, 0 inherit, -1 none */
    public final int getVerticalAlign() {
        return contentValign;
    }
}
