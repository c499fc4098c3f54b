/*
 * Holds a size that is a plain number, a percentage of a parent dimension with optional candidate
 * values, or one of two sentinel values. parse builds it from a text spec, resolve turns it into a
 * number against the parent, and toString writes it back in spec form.
 */
package app.ui;

import com.motorola.wireless.bi.plugin.dp.di.StyleParser;

import java.util.Vector;

public final class Length {

    public static final Length ZERO = new Length(0);
    /**
     * The sentinels keep percent false, so resolve returns -1 or -2 as they stand.
     */
    public static final Length UNDEFINED = new Length(-1);
    public static final Length CONTENT = new Length(-2);

    public int value;
    public boolean percent;
    /**
     * Set only for percentage specs that have tokens after the first one, kept in spec order.
     */
    public int[] candidates;

    public static Length parse(String spec) {
        if (TextUtil.isBlank(spec)) {
            return UNDEFINED;
        }
        if (spec.equals("content")) {
            return CONTENT;
        }
        return new Length(spec);
    }

    private Length(int value) {
        this.value = value;
    }

    private Length(String spec) {
        Tokenizer lexer = new Tokenizer(spec);
        String prim = lexer.nextElement().toString();
        value = TextUtil.parseLeadingInt(prim);
        if (StyleParser.containsPercent(prim)) {
            percent = true;
            Vector primitives = new Vector(4);
            while (lexer.hasMoreElements()) {
                primitives.addElement(lexer.nextElement());
            }
            int len = primitives.size();
            if (len > 0) {
                candidates = new int[len];
                for (int i = 0; i < len; i++) {
                    prim = primitives.elementAt(i).toString();
                    candidates[i] = TextUtil.parseLeadingInt(prim);
                }
            }
        }
    }

    public final int resolve(int parentDimension) {
        if (percent) {
            // percentage of the parent, rounded to the nearest whole value
            int result = (parentDimension * value + 50) / 100;
            if (candidates != null) {
                // Scans from the last candidate back and returns the first one not above result;
                // e.g. parent 240 at 50% gives (12000+50)/100 = 120, and candidates 100 200 yield
                // 100.
                for (int i = candidates.length; --i >= 0;) {
                    if (candidates[i] <= result) {
                        return candidates[i];
                    }
                }
                // No candidate is at or below result, so the first one is used.
                return candidates[0];
            } else {
                return result;
            }
        } else {
            return value;
        }
    }

    public final String toString() {
        if (value == -2) {
            return "content";
        } else if (value == -1) {
            return "undefined";
        }
        StringBuffer sb = new StringBuffer(10);
        sb.append(value);
        if (percent) {
            sb.append('%');
        }
        if (candidates != null) {
            for (int i = 0, n = candidates.length; i < n; i++) {
                sb.append(' ').append(candidates[i]);
            }
        }
        return sb.toString();
    }

}
