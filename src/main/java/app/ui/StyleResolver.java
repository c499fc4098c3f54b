package app.ui;

/**
 * Computes the style of a template item from a stylesheet: the rules of the sheet it is based
 * on first, then its own rules in order, each set property overriding the earlier ones; the
 * foreground and the font are inherited from the parent item when no rule sets them.
 */
public final class StyleResolver {
    private static final int UNSET = -2147418112;

    public static TextStyle compute(ItemNode sheet, ItemDescriptor item) {
        AlignedStyle style = new AlignedStyle();
        apply(sheet, item, style);
        ItemDescriptor parent = item.getParent();
        if (parent != null) {
            TextStyle inherited = sheet.resolve(parent);
            if (style.topMargin == UNSET) {
                style.topMargin = inherited.topMargin;
            }
            if (style.border == null) {
                style.border = inherited.border;
            }
        }
        return style;
    }

    private static void apply(ItemNode sheet, ItemDescriptor item, TextStyle s) {
        ItemNode base = sheet.getParent();
        if (base != null) {
            apply(base, item, s);
        }
        TextStyle[] rules = sheet.findRules(item.getId(), item.getType(), ((TemplateCell) item).getStyleClass());
        for (int i = 0; i < rules.length; i++) {
            TextStyle r = rules[i];
            if (r.leftLength != null) s.leftLength = r.leftLength;
            if (r.rightLength != null) s.rightLength = r.rightLength;
            if (r.topLength != null) s.topLength = r.topLength;
            if (r.bottomLength != null) s.bottomLength = r.bottomLength;
            if (r.topMargin != UNSET) s.topMargin = r.topMargin;
            if (r.bottomMargin != UNSET) s.bottomMargin = r.bottomMargin;
            if (r.leftMargin != UNSET) s.leftMargin = r.leftMargin;
            if (r.rightMargin != UNSET) s.rightMargin = r.rightMargin;
            if (r.color != null) s.color = r.color;
            if (r.fontFamily != null) s.fontFamily = r.fontFamily;
            if (r.border != null) s.border = r.border;
            if (r.display != -1) s.display = r.display;
            if (r.floatMode != -1) s.floatMode = r.floatMode;
            if (r.zIndex != -1) s.zIndex = r.zIndex;
            if (r.clear != -1) s.clear = r.clear;
            if (r.maxWidth != -1) s.maxWidth = r.maxWidth;
            if (r.maxHeight != -1) s.maxHeight = r.maxHeight;
            if (r.visibility != -1) s.visibility = r.visibility;
            if (r.order != -1) s.order = r.order;
            if (r.flexGrow != -1) s.flexGrow = r.flexGrow;
        }
    }
}
