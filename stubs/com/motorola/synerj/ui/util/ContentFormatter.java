// Stand-in of the SynerJ phone platform: lays text out in lines of a width with a font.
package com.motorola.synerj.ui.util;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * addItem() queues text; format(align) / formatNoWrap(align) lay the queued text out as lines
 * (wrapped at spaces, or cut with the item's ellipsis) and make align the alignment of what
 * getContent() lays out later. align: 0 and 1 left, 2 and 3 centred.
 */
public class ContentFormatter {

    private final int width;
    private final Font font;
    private final Content content;
    private final Vector pending = new Vector();
    private int align;

    /** mode: text style of the skin (0..3); the same plain style here. */
    public ContentFormatter(int width, Font font, int mode) {
        this.width = width;
        this.font = font;
        this.content = new Content(font);
    }

    public void addItem(String text) {
        addItem(text, null);
    }

    public void addItem(String text, String ellipsis) {
        pending.addElement(new String[] {text == null ? "" : text, ellipsis});
    }

    public void format(int align) {
        layOut(align, true);
    }

    public void formatNoWrap(int align) {
        layOut(align, false);
    }

    /** The lines laid out so far; into the given Content (replacing its lines) if not null. */
    public Content getContent(Content into) {
        layOut(align, true);
        if (into == null) {
            into = new Content(font);
        }
        into.font = font;
        into.lines.removeAllElements();
        into.xs.removeAllElements();
        for (int i = 0; i < content.size(); i++) {
            into.lines.addElement(content.lines.elementAt(i));
            into.xs.addElement(content.xs.elementAt(i));
        }
        return into;
    }

    private void layOut(int align, boolean wrap) {
        this.align = align;
        for (int i = 0; i < pending.size(); i++) {
            String[] item = (String[]) pending.elementAt(i);
            if (wrap) {
                wrap(item[0], align);
            } else {
                addLine(fitString(width, font, item[0], item[1] == null ? "" : item[1]), align);
            }
        }
        pending.removeAllElements();
    }

    private void wrap(String text, int align) {
        if (text.length() == 0) {
            addLine(text, align);
        }
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length() && text.charAt(end) != '\n'
                    && font.substringWidth(text, start, end + 1 - start) <= width) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end < text.length() && text.charAt(end) != '\n' && lastSpace > start) {
                end = lastSpace;
            } else if (end == start && text.charAt(end) != '\n') {
                end++; // a single character wider than the line
            }
            addLine(text.substring(start, end), align);
            start = end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\n') ? end + 1 : end;
        }
    }

    private void addLine(String line, int align) {
        content.lines.addElement(line);
        content.xs.addElement(new Integer(align >= 2 ? Math.max((width - font.stringWidth(line)) / 2, 0) : 0));
    }

    /** text if it fits in width, else its longest start that fits followed by ellipsis. */
    public static String fitString(int width, Font font, String text, String ellipsis) {
        if (font.stringWidth(text) <= width) {
            return text;
        }
        int n = text.length();
        while (n > 0 && font.stringWidth(text.substring(0, n)) + font.stringWidth(ellipsis) > width) {
            n--;
        }
        return text.substring(0, n) + ellipsis;
    }
}
