/*
 * Holds a border's style, width and color, each starting at zero and set by parsing strings
 * through StyleParser and Length. The values come either from an attribute table with the keys
 * "style", "width" and "color" or from three separate strings.
 */
package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.StyleParser;

import java.util.Hashtable;

public final class Border {
    public int style;
    public Length width;
    public int color;

    public Border() {
        style = 0;
        width = Length.ZERO;
        color = 0;
    }

    public Border(Hashtable attributes) {
        style = 0;
        width = Length.ZERO;
        color = 0;
        // Defaults are set first, so any key missing from the table leaves its field at zero.
        parseAttributes(attributes);
    }

    public Border(String width, String color, String style) {
        this.style = 0;
        this.width = Length.ZERO;
        this.color = 0;
        // All three strings go to their parsers directly, with no presence or blank check.
        setWidth(width);
        setColor(color);
        setStyle(style);
    }

    private void parseAttributes(Hashtable attributes) {
        String next;
        if ((next = (String) attributes.get("style")) != null) {
            setStyle(next);
        }

        // Width is skipped when blank, but style and color are parsed whenever their key is
        // present, even if the value is empty.
        if (TextUtil.isNotBlank(next = (String) attributes.get("width"))) {
            setWidth(next);
        }

        if ((next = (String) attributes.get("color")) != null) {
            setColor(next);
        }
    }

    private void setColor(String color) {
        this.color = StyleParser.parseColor(color);
    }

    private void setWidth(String value) {
        width = Length.parse(value);
    }

    private void setStyle(String style) {
        this.style = StyleParser.parseBorderStyle(style);
    }

    public final String toString() {
        return new StringBuffer().append("Border[style:").append(style).append(" width:").append(width).append(" color:")
                .append(color).append(']').toString();
    }
}
