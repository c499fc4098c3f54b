package app.ui;

import java.util.Vector;

/**
 * Contains a collection of methods for evaluating font spec instructions.
 */
public final class FontParser {

    /**
     * Shared empty result for specs without decorations or families, so those arrays are never
     * null.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Returns true if the 'font-weight' property specifies bolding.
     * @param attrVal An attribute value referencing the "font-weight" attr.
     * @return True if the value indicates "bold" or "bolder".
     */
    public static boolean isBold(String attrVal) {
        // Numeric weights of 600 and up count as bold. Weights 100 to 500, "normal" and "lighter"
        // do not.
        return containsWord(attrVal, ".bold.bolder.600.700.800.900.");
    }

    /**
     * Returns true if the 'font-style' property specifies "italic".
     * @param attrVal An attribute value referencing the "font-spec" attr.
     * @return True if the value indicates "italic" or "oblique".
     */
    public static boolean isItalic(String attrVal) {
        return containsWord(attrVal, ".italic.oblique.");
    }

    /**
     * Returns true if the 'text-decoration' property specifies underlining.
     * @param attrVal An attribute value referencing the "text-decoration" attr.
     * @return True if the value indicates "underline".
     */
    public static boolean isUnderline(String attrVal) {
        return containsWord(attrVal, ".underline.");
    }

    /**
     * Returns true if the font-size value indicates a "small" font.
     * @param attrVal An attribute value referencing the "font-size" attr.
     * @return True if the value corresponds to "x-small", "xx-small", "small", or any numeric
     * value less than 10.
     */
    public static boolean isSmall(String attrVal) {
        // Look for the symbolic font-size values.
        if (containsWord(attrVal, ".xx-small.x-small.small.")) {
            return true;
        }
        // A leading digit means a numeric size. "9pt" gives 9 and is small, while "12px" gives 12
        // and is neither small nor large. Relative values such as "smaller" fall through.
        if (Character.isDigit(attrVal.charAt(0))) {
            int fsval = TextUtil.parseLeadingInt(attrVal);
            return (fsval < 10);
        }
        // Don't return true based on a relative value.
        return false;
    }

    /**
     * Returns true if the font-size value indicates a "large" font.
     * @param attrVal An attribute value referencing the "font-size" attr.
     * @return True if the value corresponds to "large", "x-large", "xx-large", or any numeric
     * value greater than 13.
     */
    public static boolean isLarge(String attrVal) {
        // Look for the symbolic font-size values.
        if (containsWord(attrVal, ".large.x-large.xx-large.")) {
            return true;
        }
        // Return true if it leads with a digit and the numeric value indicated is large.
        if (Character.isDigit(attrVal.charAt(0))) {
            // Sizes 10 to 13 are medium, so "14px" is large and "13px" is not.
            int fsval = TextUtil.parseLeadingInt(attrVal);
            return (fsval > 13);
        }
        // Don't return true based on a relative value.

        return false;
    }

    /**
     * Returns true if the 'font-family' spec contains 'monospace' or a reference to the mono-spaced
     * font 'courier'.
     * @param attrVal An attribute value referencing the "font-family" attr.
     * @return True if the value indicates "monospace" or "courier".
     */
    public static boolean isMonospace(String attrVal) {
        // Unlike the word tests, "courier" is matched anywhere in the value and ignoring case, so
        // "Courier New" counts.
        return (containsWord(attrVal, ".monospace.")
                || attrVal.toLowerCase().indexOf("courier") >= 0);
    }

    /**
     * Returns true if the 'font-family' spec contains a generic family name or a reference to the serif
     * font 'times'.
     * @param attrVal An attribute value referencing the "font-family" attr.
     * @return True if the value indicates "serif", "sans-serif", "cursive", "fantasy" or "times".
     */
    public static boolean isSerif(String attrVal) {
        // All generic families, including sans-serif, cursive and fantasy, count as serif here.
        // "times" is matched anywhere in the value, ignoring case.
        return (containsWord(attrVal, ".serif.sans-serif.cursive.fantasy.")
                || attrVal.toLowerCase().indexOf("times") >= 0);
    }

    /**
     * Parses a font spec into simplified components, following the CSS font shorthand
     * syntax. This method does not fully parse the shorthand font spec described by the CSS
     * specification; only the top-level elements are recognized.
     * @param target The font spec to be parsed.
     * @return A result identifying parsed components of the font spec.
     */
    public static FontSpec parseFontSpec(String target) throws PushException {
        // Commas and slashes are delimiters, so nextElement() never returns them. They only
        // surface through the nextToken() peek after the size. Quoted names such as 'Times New
        // Roman' stay one token, without their quotes.
        Tokenizer tz = new Tokenizer(target, " \t\n,/");
        tz.quoteChars = "'\"";
        // Process the font spec iteratively, looking at each token in the spec 
        // until we locate the font size (and line-height if present), after which the set
        // of tokens should correspond to one or more font families, as described by the
        // "font-family" attribute.
        int state = 0;
        // Unset parts stay empty strings rather than null. State 0 reads style, variant, weight
        // and decoration tokens up to the size. State 1 treats every later token as a family.
        String ftStyle = "";
        String ftVariant = "";
        String ftWeight = "";
        String ftSize = "";
        String lnHeight = "";
        String[] decors = EMPTY_STRINGS;
        String[] families = EMPTY_STRINGS;
        String token = null;
        Vector classes = null;
        Vector decorations = null;
        int tkType;
        // Example: "italic bold 12px/14px Arial, sans-serif" gives style italic, weight bold, size
        // 12px, line-height 14px, and families Arial and sans-serif. A non-null token here was
        // already read by the peek and is handled before another is read.
        while (true) {
            // Acquire next token
            if (token == null && !tz.hasMoreElements()) {
                break;
            }
            if (token == null) {
                token = tz.nextElement().toString();
            }
            // Look it up
            if (state == 1) {
                // Looking for family; this is the last one listed in the font spec. Any remaining
                // tokens are considered to describe families, like "Arial, Helvetica, sans-serif".
                if (!token.equals(",")) {
                    // A comma only reaches this block from the peek after the size, and it is
                    // skipped above. Families keep their order of appearance.
                    if (classes == null) {
                        classes = new Vector(2);
                    }
                    classes.addElement(token);
                }
                token = null;
                continue;
            }
            // Categorize the token by type.
            tkType = classifyToken(token);
            // A repeated style, variant or weight token replaces the earlier one. "normal" always
            // counts as a weight, never as a style or variant. Decorations are all kept, in order.
            switch (tkType) {
                case FTTOKEN_STYLE:
                    // Found style info.
                    ftStyle = token;
                    break;
                case FTTOKEN_VARIANT:
                    ftVariant = token;
                    break;
                case FTTOKEN_WEIGHT:
                    ftWeight = token;
                    break;
                case FTTOKEN_DECORATION:
                    if (decorations == null) {
                        decorations = new Vector(2);
                    }
                    decorations.addElement(token);
                    break;
                default:
                    break;
            }
            switch (tkType) {
                case FTTOKEN_STYLE:
                case FTTOKEN_VARIANT:
                case FTTOKEN_WEIGHT:
                case FTTOKEN_DECORATION:
                    // Got a token we recognized. Keep going.
                    token = null;
                    continue;
            }
            // If the token wasn't one of the types we find using classifyToken(),
            // We expect it to be one of the symbolic descriptors for font size.
            if (!isSizeKeyword(token)) {
                // Any unclassified token before the size is an error, so a spec with families but
                // no size, such as "Arial", is rejected.
                throw new PushException("unexpected token '" + token + "'");
            }
            // The size is kept as written, unit included.
            ftSize = token;
            // Move to family parsing mode.
            state = 1;
            // Peek at the next token to see if it's a separator for line-height. Any other
            // token is kept and handled as a family name.
            if (!tz.hasMoreSkippingSpace()) {
                // Nothing follows the font size.
                token = null;
            } else if ((token = tz.nextToken().toString()).equals("/") && tz.hasMoreElements()) {
                // Optional "line-height" is present. Read it.
                lnHeight = tz.nextElement().toString();
                // Reset
                token = null;
            }
        }

        // An empty spec, or one that ends at the size, leaves families as the shared empty array.
        if (classes != null) {
            families = new String[classes.size()];
            classes.copyInto(families);
        }
        if (decorations != null) {
            decors = new String[decorations.size()];
            decorations.copyInto(decors);
        }
        return new FontSpec(ftStyle, ftVariant, ftWeight, decors, ftSize, lnHeight, families);
    }

    private static final int FTTOKEN_STYLE = 1;
    private static final int FTTOKEN_VARIANT = 2;
    private static final int FTTOKEN_WEIGHT = 3;
    private static final int FTTOKEN_DECORATION = 4;

    /**
     * Returns 0 for a token that is none of these, and the caller then expects a size keyword.
     */
    private static int classifyToken(String token) {
        if (containsWord(token, ".italic.oblique.")) {
            return FTTOKEN_STYLE;
        }
        if (containsWord(token, ".small-caps.")) {
            return FTTOKEN_VARIANT;
        }
        if (containsWord(token, ".normal.bold.bolder.lighter.100.200.300.400.500.600.700.800.900.")) {
            return FTTOKEN_WEIGHT;
        }
        if (containsWord(token, ".underline.overline.line-through.blink.")) {
            return FTTOKEN_DECORATION;
        }
        return 0;
    }

    /**
     * Returns true if the word specified represents a CSS font-size value.
     * @param word The word of interest
     * @return True if it matches one of the CSS values associated with font-size.
     */
    private static boolean isSizeKeyword(String word) {
        // Any token starting with a digit counts as a size. A bare weight like 400 is caught only
        // because classifyToken() runs before this check.
        return (containsWord(word, ".xx-small.x-small.small.medium.large.x-large.xx-large.larger.smaller.")
                || Character.isDigit(word.charAt(0)));
    }

    /**
     * Returns true if the word is one of the entries of a dot-delimited word list. Matches respect
     * word boundaries, so that words like "small-caps" are handled correctly.
     */
    private static boolean containsWord(String searchStr, String wordList) {
        // Matching ".word" and then requiring a '.' right after it keeps whole entries only. For
        // example, "bold" matches ".bold." but "bol" does not, and "small-caps" is not found in
        // the size list. A search word that itself holds a dot is refused by the last check.
        String search = (new StringBuffer().append(".").append(searchStr)).toString();
        int pos = wordList.indexOf(search);
        return (pos >= 0
                && wordList.charAt(pos + search.length()) == '.'
                && search.lastIndexOf('.') == 0);
    }

}
