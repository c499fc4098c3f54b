/*
 * Converts a FontSpec's flags into integer face, size and style codes and keeps them for display.
 */
package app.ui;

public final class DeviceFont {

    private int face;
    private int style;
    private int size;

    /**
     * Table passed to FontSpec.getSizeIndex to pick the size value.
     */
    private static final int[] STYLE_BITS = { 8, 0, 16 };

    public static DeviceFont create(int face, int size, int style) {
        return new DeviceFont(face, size, style);
    }

    public static DeviceFont fromFontSpec(FontSpec font) {
        int face = 0;
        int size;
        int style = 0;

        // Monospace takes precedence, so a spec that is both monospace and serif gets face 64
        // only.
        if (font.isMonospace()) {
            face |= 64;

        } else if (font.isSerif()) {
            face |= 32;
        }

        size = font.getSizeIndex(STYLE_BITS);

        // Style flags are OR-ed together: bold and italic give 3, and all three give 7.
        if (font.isBold()) {
            style |= 1;
        }

        if (font.isStrikethrough()) {
            style |= 4;
        }

        if (font.isItalic()) {
            style |= 2;
        }

        return DeviceFont.create(face, size, style);
    }

    private DeviceFont(int face, int size, int style) {
        this.face = face;
        this.size = size;
        this.style = style;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Font[face:").append(face).append(" size:").append(size).append(" style:").append(style).append("]");
        return sb.toString();
    }

}
