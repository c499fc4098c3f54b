package app.ui;

import java.util.Hashtable;

/**
 * Small grab bag of utility methods for use with Strings and text processing.
 */
public final class TextUtil {

    /**
     * Private constructor prevents explicit instantiation of this class.
     */
    private TextUtil() {
    }

    /**
     * Keys include the leading '&' and trailing ';', matching the slice normalizeText() looks up.
     * Only these five named entities are known; any other becomes a space.
     */
    private static Hashtable entityMap = new Hashtable();

    static {
        entityMap.put("&gt;", new Character('>'));
        entityMap.put("&lt;", new Character('<'));
        entityMap.put("&quot;", new Character('"'));
        entityMap.put("&amp;", new Character('&'));
        entityMap.put("&apos;", new Character('\''));
    }

    // We need to translate the set of possibly unsafe characters in a URL to 'escape codes'. 
    // We define parallel arrays, one for the problem characters, and one for their translations.
    private final static char[] escapeChars =
	{' ', '-', '/', ':', '=', '?', '#', '\r', '\n'};
    /**
     * Must stay parallel to escapeChars, with the same length and order. '%' is not in the list,
     * so an existing "%20" passes through unchanged.
     */
    private final static String[] escapeCodes =
    {"%20", "%2D", "%2F", "%3A", "%3D", "%3F", "%23", "%0D", "%0A"};

    /**
     * Lightweight URL encoding method. Each character listed in {@code escapeChars} is replaced
     * by its parallel entry in {@code escapeCodes}; all other characters are copied unchanged.
     * @param target The String to be encoded.
     * @return The encoded String, or null if target is null.
     */
    public static String urlEncode(String target) {
        if (target == null) {
            return null;
        }
        // Loop over each character of the input string, copying to output, applying encoding
        // as necessary.
        char ch;
        int len = target.length();
        int iter;
        StringBuffer out = new StringBuffer();
        // Example: "a b/c" becomes "a%20b%2Fc".
        for (int i = 0; i < len; ++i) {
            ch = target.charAt(i);
            // Loop over the set of {escapeChars}, looking for this character
            for (iter = escapeChars.length; --iter >= -1; ) {
                // If iter is "-1", it means the character is not a problem character.
                if (iter == -1) {
                    // The inner loop runs one step past the table. Reaching -1 means no entry
                    // matched, so the character is copied as is.
                    out.append(ch);
                } else if (escapeChars[iter] == ch) {
                    // Found a match, so insert the parallel escape code.
                    out.append(escapeCodes[iter]);
                    break;
                }
            }
        }
        return out.toString();
    }


    /**
     * Utility method that returns true if the String is null or contains only white space.
     * @param target The String to be tested.
     * @return True if the String is null or contains only white-space.
     */
    public static final boolean isBlank(String target) {
        return (target == null || target.trim().length() == 0);
    }

    /**
     * Utility method that returns true if the String is non-null and contains characters other than white-space.
     * @param target The String to be tested.
     * @return True if the String is non-null and contains one or more characters other than white-space.
     */
    public static final boolean isNotBlank(String target) {
        return (target != null && target.trim().length() > 0);
    }

    /**
     * Parses a string into an integer, using the {@link Integer#parseInt} method. Returns
     * a default if a parse error occurs.
     * @param target The String to be parsed.
     * @param defaultValue The value returned if the String cannot be parsed.
     * @return The parsed value, or defaultValue.
     */    public static int parseIntOr(String target, int defaultValue) {
        try {
            // Integer.parseInt() throws NumberFormatException for null as well, so null also
            // yields defaultValue. Other exceptions are not caught.
            return Integer.parseInt(target);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Parses a string containing digits '0' - '9' into an integer. Leading white space is ignored.
     * Parsing stops at the first character that is not a digit. If no digits are found, returns a zero.
     * @param target Integer represented as String value.
     * @return The integer equivalent of the String.
     */
    public static int parseLeadingInt(String target) {
        if (target == null) {
            return 0;
        }
        // Example: "  42px" skips two spaces, reads "42" and returns 42. "-5" and "px" both return
        // 0, since signs are not digits.
        int dig = 0;
        int tot = 0;
        char c;
        int len = target.length();

        // Skip past leading whitespace
        for (dig = 0; dig < len; ++dig) {
            c = target.charAt(dig);
            if (!isWhitespace(c)) {
                break;
            }
        }
        // Isolate following sequence of digits
        for (tot = dig; tot < len; ++tot) {
            c = target.charAt(tot);
            if (!Character.isDigit(c)) {
                break;
            }
        }
        if (tot == dig) {
            return 0;
        }
        if (dig <= 0 && tot >= len) {
            tot = len;
        }
        return parseDigits(target, dig, tot);
    }

    /**
     * Returns the value represented by digits within a String. Assumes that all
     * of the characters within the indicated range are part of the number. Assumes
     * that whitespace or sign characters are not present. No range-style errors
     * will occur; the result may differ from the expected value.
     * @param target The String containing the digits to be evaluated.
     * @param pos The position of the first digit.
     * @param limit The position following the last digit.
     * @return Int value of the digits.
     */
    private static int parseDigits(String target, int pos, int limit) {
        int tot = 0;
        char c;
        for (int i = pos; i < limit; ++i) {
            c = target.charAt(i);
            // Values beyond int range wrap around.
            tot = (tot * 10) + Character.digit(c, 10);
        }
        return tot;
    }


    /**
     * Character variables used by {@link parseHex}
     */
    private static final String hexNumerics = "ABCDEFabcdef";

    /**
     * Parses a hex value as an integer. Leading white space is skipped; it must be followed by
     * a sequence of at least one digit from 0 - 9, or A - F. Processing stops at the first
     * character that is not part of a valid hex number, and at most 8 digits are used.
     * @param target The String to be parsed.
     * @return The parsed value, or zero if no hex digits were found.
     */
    public static int parseHex(String target) {
        if (target == null) {
            return 0;
        }
        char c;
        int pos = 0;
        int len = target.length();

        // Skip over any leading white space.
        for (pos = 0; pos < len; ++pos) {
            c = target.charAt(pos);
            if (!isWhitespace(c)) {
                break;
            }
        }
        // Isolate the next sequence of hex digits
        int dig = pos;
        for (; pos < len; ++pos) {
            if (!isHexDigit(target.charAt(pos))) {
                break;
            }
        }

        // The substring below is needed because Long.parseLong() rejects whitespace and trailing
        // characters. At most 8 digits are kept. So "  ff00zz" gives 65280, "123456789" reads as
        // 0x12345678, and "FFFFFFFF" returns -1 after the cast to int.
        if (pos == dig) {
            return 0;
        }
        // Check the limits of what we've found
        if (dig > 0 || pos < len || pos - dig > 8) {
            // As long as we didn't parse the entire String (or there's more past 8 characters),
            // truncate it a bit.
            target = target.substring(dig,dig+Math.min(pos-dig, 8));
        }
        // Now convert the hex string into an integer. Note that we *must* parse using
        // a long value - Integer.parseInt() wouldn't allow 8-digit strings whose leading digit was
        // greater than '7'. 
        return (int)Long.parseLong(target, 16);
    }

    private static boolean isHexDigit(char c) {
        // Accepts 0-9 and A-F in either case. A prefix like "0x" stops parsing at the 'x', so
        // "0x1F" gives 0.
        return (Character.isDigit(c) || hexNumerics.indexOf(c) >= 0);
    }

    public static String simpleClassName(Object source) {
        // Example: "app.ui.TextUtil" gives "TextUtil". A name without a dot is returned whole,
        // since lastIndexOf gives -1.
        String cname = source.getClass().getName();
        int dl = cname.lastIndexOf('.');
        return cname.substring(dl+1);
    }

    /**
     * Adjusts a text String such that its whitespace is normalized. All leading and
     * trailing whitespace is removed. Whitespace means spaces, tabs, newline and/or return
     * characters. Newline characters are converted to spaces; return characters are simply
     * removed. HTML entities of the format "&xxx;" are recognized, and are replaced by
     * a single Character valued at char 0x20 if the entity is unkown. Processing stops at
     * an '&' that has no terminating ';'.
     * @param target The String to be normalized.
     * @return The normalized String, null if the target is null, or an empty String if the
     * target contains only white space.
     */
    public static String normalizeText(String target) {
        if (target == null) {
            return null;
        }
        // Example: "  a&amp;b" followed by a return, a newline and "c " becomes "a&b c", and
        // "&#65;" becomes "A".
        StringBuffer b = new StringBuffer(target);
        int len = b.length();
        int pos = -1;
        int dotPos;
        // Skip any leading white-space
        for (pos = 0; pos < len; ++pos) {
            if (!isWhitespace(b.charAt(pos))) {
                break;
            }
        }
        // Now strip any trailing white-space
        for (; len > pos ; --len) {
            if (!isWhitespace(b.charAt(len-1))) {
                break;
            }
        }
        // Punt if the resulting string is only whitespace
        if (pos >= len) {
            return "";
        }
        // Remove anything trailing the spaces we've identified
        if (len < b.length()) {
            b.delete(len, b.length());
        }
        // Remove anything leading the text we've identified
        boolean scanning = true;
        if (pos > 0) {
            b.delete(0, pos);
            pos = 0;
        } else {
            scanning = true;
        }
        while (true) {
            if (scanning) {
                dotPos = findSpecialChar(b, pos, b.length());
                if (dotPos < 0) {
                    break;
                }
                // A special character has been found.
                switch (b.charAt(dotPos)) {
                    case '&':
                        // Attempt to locate the terminator of the entity sequence.
                        int endEnt = indexOfChar(b, ';', dotPos, b.length());
                        if (endEnt >= 0) {
                            char repControl;
                            // endEnt now points just past the ';'. For "&#65;", the digits start
                            // at dotPos + 2 and number endEnt - dotPos - 3 = 2.
                            ++endEnt;
                            // We've found an entity. Look up the name.
                            if (b.charAt(dotPos + 1) == '#') {
                                // Compute numeric
                                repControl = parseDecimalChar(b, dotPos + 2, endEnt - dotPos - 3 );
                            } else {
                                // The looked-up name includes the '&' and ';', as in "&lt;".
                                char[] nameChars = new char[endEnt - dotPos];
                                b.getChars(dotPos, endEnt, nameChars, 0);
                                repControl = lookupEntity(new String(nameChars));
                            }
                            // Remove the full entity sequence. Replace the first character with the
                            // replacement control.
                            b.delete(dotPos + 1, endEnt);
                            // The replacement overwrites the '&' itself.
                            b.setCharAt(dotPos, repControl);
                            scanning = false;
                            // Resume just after the replacement so it is not rescanned: "&amp;lt;"
                            // yields the text "&lt;", not "<".
                            pos = dotPos+1;
                        } else {
                            // No entity terminator. Stop processing.
                            return b.toString();
                        }
                        break;
                    case '\r':
                        // Simple return character gets removed
                        b.deleteCharAt(dotPos);
                        // pos stays at dotPos because the next character has shifted into that
                        // slot.
                        pos = dotPos;
                        scanning = false;
                        break;
                    case '\n':
                        // Replace a newline by a space
                        b.setCharAt(dotPos, ' ');
                        pos = dotPos + 1;
                        scanning = false;
                        break;
                    default:
                        pos = dotPos;
                        scanning = true;
                }
            } else {
                // Resume scanning for the next entity, return or newline
                scanning = true;
            }

        }

        return b.toString();
    }

    /**
     * Narrower than Character.isWhitespace(): only space, tab, newline and return count.
     */
    private static boolean isWhitespace(char c) {
        // Check for any white space that we recognize as part of normalization
        return (c == ' ' || c == '\n' || c == '\r' || c == '\t');
    }

    /**
     * Assuming digits are present within indicated range, converts them into a value to be used
     * as a character.
     * @param target The String holding the digits making up a numeric entity.
     * @param pos The first digit of the numeric entity
     * @param len The length of the numeric entity.
     * @return The char indicated by the entity.
     */
    private static char parseDecimalChar(StringBuffer target, int pos, int len) {
        // Digits are assumed to be ASCII and present. The int is narrowed to a char, so values
        // above 65535 wrap.
        int result = 0;
        while (--len >= 0) {
            result = (result * 10) + (target.charAt(pos++) - '0');
        }
        return (char)result;
    }

    private static char lookupEntity(String entityName) {
        Character ent;
        if ((ent = (Character)entityMap.get(entityName)) != null) {
            return ent.charValue();
        }
        return ' ';
    }

    private static int findSpecialChar(StringBuffer text, int pos, int limit) {
        char c;
        // Scans [pos, limit) and returns the first '&', '\r' or '\n', or -1 if there is none.
        int len = limit - pos;
        while (--len >= 0) {
            c = text.charAt(pos);
            if (c == '&' || c == '\r' || c == '\n') {
                return pos;
            }
            ++pos;
        }
        return -1;
    }

    private static int indexOfChar(StringBuffer text, char c, int pos, int limit) {
        int len = limit - pos;
        while (--len >= 0) {
            if (text.charAt(pos) == c) {
                return pos;
            }
            ++pos;
        }
        return -1;
    }

    /**
     * Performs a null to empty String conversion. Returns the source's toString() value if non-null;
     * otherwise an empty String.
     * @param source The source value to be converted.
     * @return String value of source if not null; or an empty String if null was supplied.
     */
    public static String nullToEmpty(Object source) {
        return (source == null) ? "" : source.toString();
    }

    /**
     * Performs an equality test which behaves appropriately when null entries are present. If
     * the two values are both null, test returns 'true'. If only one is null, test returns 'false'.
     * If both entries are non-null, the equals method of the first arg is called and its result returned.
     * @param obj1 The first value to be tested.
     * @param obj2 The second value to be tested.
     * @return Normal equals() result when the two objects are non-null; true if both entries are null; false
     * if only one is null.
     */
    public static boolean equalNullSafe(Object obj1, Object obj2) {
        if (obj1 == null && obj2 == null) {
            return true;
        } else if (obj1 == null || obj2 == null) {
            return false;
        } else {
            return obj1.equals(obj2);
        }
    }

    /**
     * Compares two Strings in a manner that can handle nulls in either argument. If either argument
     * is null, it is interpreted as the empty string. Otherwise, the strings are compared lexically,
     * comparing each character in sequence.
     * @param str1 The String on the left side of the comparison.
     * @param str2 The String on the right side of the comparison.
     * @return A value less than 0 if the left String holds a leading position in a lexical comparison,
     * 0 if the two strings are equal, and a value greater than 0 if the right String holds the leading
     * position.
     */
    public static int compareStrings(String str1, String str2) {
        // Null sorts as the empty string, so (null, "") gives 0. The first differing char decides
        // the order; otherwise the shorter string comes first, so ("ab", "abc") gives -1.
        if (str1 == null) {
            str1 = "";
        }
        if (str2 == null) {
            str2 = "";
        }
        int len1 = str1.length();
        int len2 = str2.length();
        int lmtLen = Math.min(len1, len2);
        char c1, c2;

        for (int dex = 0; dex < lmtLen; ++dex) {
            c1 = str1.charAt(dex);
            c2 = str2.charAt(dex);
            if (c1 != c2) {
                return c1 - c2;
            }
        }
        return len1 - len2;
    }

    public static String replaceFirst(String target, String oldValue, String newValue)
    {
        int pos = 0;
        // This is a literal match, not a regular expression, so ("a.b.c", ".", "-") gives "a-b.c".
        // A blank oldValue or target returns target unchanged, so whitespace alone is never
        // replaced. A null newValue deletes the match.
        if (isBlank(oldValue) || isBlank(target)) {
            return target;
        }
        if (newValue == null) {
            newValue = "";
        }
        if ((pos = target.indexOf(oldValue)) == -1) {
            return target;
        }
        StringBuffer out = new StringBuffer(target.substring(0, pos));
        out.append(newValue);
        out.append(target.substring(pos + oldValue.length()));
        return out.toString();
    }

    public static final Boolean TRUE_VALUE = Boolean.TRUE;
    public static final Boolean FALSE_VALUE = Boolean.FALSE;
}
