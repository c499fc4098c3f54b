/*
 * Holds the parts of a parsed font shorthand and answers style questions about them, each by
 * handing the relevant part to a FontParser test.
 */
package app.ui;

/**
 * A parsed CSS font shorthand (see FontParser.parseFontSpec); parts not given are empty.
 */
public final class FontSpec {
    public String style;
    public String variant;
    public String weight;
    /**
     * decorations and families must be non-null for the loops below; an empty array makes their
     * tests false.
     */
    public String[] decorations;
    public String size;
    public String lineHeight;
    public String[] families;

    public FontSpec(String style, String variant, String weight, String[] decorations,
                    String size, String lineHeight, String[] families) {
        this.style = style;
        this.variant = variant;
        this.weight = weight;
        this.decorations = decorations;
        this.size = size;
        this.lineHeight = lineHeight;
        this.families = families;
    }

    public final boolean isMonospace() {
        // True as soon as any family, scanned from the last, is monospace.
        for (int i = families.length; --i >= 0;) {
            if (FontParser.isMonospace(families[i])) {
                return true;
            }
        }
        return false;
    }

    public final boolean isSerif() {
        for (int i = families.length; --i >= 0;) {
            if (FontParser.isSerif(families[i])) {
                return true;
            }
        }
        return false;
    }

    public final boolean isBold() {
        return FontParser.isBold(weight);
    }

    public final boolean isItalic() {
        return FontParser.isItalic(style);
    }

    public final boolean isStrikethrough() {
        for (int i = decorations.length; --i >= 0;) {
            // Only the exact lower-case value counts.
            if ("line-through".equals(decorations[i])) {
                return true;
            }
        }
        return false;
    }

    /** sizes[0] for a small font, sizes[2] for a large one, else sizes[1] */
    public final int getSizeIndex(int[] sizes) {
        // With sizes = {8, 10, 12}, a blank size gives 10, a small one 8, a large one 12; the
        // small test runs first, and anything else gives 10.
        if (TextUtil.isBlank(size)) {
            return sizes[1];
        }
        return FontParser.isSmall(size) ? sizes[0] : FontParser.isLarge(size) ? sizes[2] : sizes[1];
    }
}
