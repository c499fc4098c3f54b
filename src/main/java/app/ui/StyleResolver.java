/*
 * Builds one new AlignedStyle per call: compute starts it empty, apply folds in the rules from the
 * root sheet down to this one, and compute then fills foreground and font from the parent item's
 * style.
 */
package app.ui;

/**
 * Computes the style of a template item from a stylesheet: the rules of the sheet it is based
 * on first, then its own rules in order, each set property overriding the earlier ones; the
 * foreground and the font are inherited from the parent item when no rule sets them.
 */
public final class StyleResolver {
    /**
     * Marks a colour field that no rule sets; compared with ==, so a rule holding exactly this
     * value counts as unset.
     */
    private static final int UNSET = -2147418112;

    public static TextStyle compute(ItemNode sheet, ItemDescriptor item) {
        AlignedStyle style = new AlignedStyle();
        apply(sheet, item, style);
        ItemDescriptor parent = item.getParent();
        if (parent != null) {
            // The parent's style from this same sheet, asked for only when a parent exists; a root
            // item keeps an UNSET foreground and a null font.
            TextStyle inherited = sheet.resolve(parent);
            if (style.foreground == UNSET) {
                style.foreground = inherited.foreground;
            }
            if (style.font == null) {
                style.font = inherited.font;
            }
        }
        return style;
    }

    private static void apply(ItemNode sheet, ItemDescriptor item, TextStyle s) {
        ItemNode base = sheet.getParent();
        // Recursing first puts the base sheet's values in place before this sheet's rules run; if
        // both set the foreground, this sheet's value wins.
        if (base != null) {
            apply(base, item, s);
        }
        TextStyle[] rules = sheet.findRules(item.getId(), item.getType(), ((TemplateCell) item).getStyleClass());
        for (int i = 0; i < rules.length; i++) {
            TextStyle r = rules[i];
            // A field is copied only when the rule sets it: non-null for objects, not UNSET for
            // colours, not -1 for the layout numbers.
            if (r.contentHeight != null) s.contentHeight = r.contentHeight;
            if (r.height != null) s.height = r.height;
            if (r.width != null) s.width = r.width;
            if (r.contentWidth != null) s.contentWidth = r.contentWidth;
            if (r.foreground != UNSET) s.foreground = r.foreground;
            if (r.background != UNSET) s.background = r.background;
            if (r.backgroundDestination != UNSET) s.backgroundDestination = r.backgroundDestination;
            if (r.overlay != UNSET) s.overlay = r.overlay;
            if (r.border != null) s.border = r.border;
            if (r.backgroundImage != null) s.backgroundImage = r.backgroundImage;
            if (r.font != null) s.font = r.font;
            if (r.verticalAlign != -1) s.verticalAlign = r.verticalAlign;
            if (r.widthStretch != -1) s.widthStretch = r.widthStretch;
            if (r.heightShrink != -1) s.heightShrink = r.heightShrink;
            if (r.widthShrink != -1) s.widthShrink = r.widthShrink;
            if (r.contentHalign != -1) s.contentHalign = r.contentHalign;
            if (r.contentValign != -1) s.contentValign = r.contentValign;
            if (r.heightStretch != -1) s.heightStretch = r.heightStretch;
            if (r.contentHresize != -1) s.contentHresize = r.contentHresize;
            if (r.contentVresize != -1) s.contentVresize = r.contentVresize;
        }
    }
}
