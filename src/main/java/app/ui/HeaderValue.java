/*
 * Parses a header value made of a main part followed by semicolon-separated name=value parameters,
 * where a semicolon inside double quotes does not split. parse trims the text before the first
 * semicolon into value. It then walks the rest with indexOfUnquotedSemicolon to cut out each
 * parameter, and addParam stores it in a lazily created table that getParam reads.
 */
package app.ui;

import java.util.Hashtable;

public final class HeaderValue {
    public String value;
    private Hashtable params;

    private HeaderValue() {
    }

    public static HeaderValue parse(String headerValue) {
        HeaderValue parsedStruc = new HeaderValue();
        int index = headerValue.indexOf(";");
        String test = null;
        if (index >= 0) {
            parsedStruc.value = headerValue.substring(0, index).trim();
        }
        else {
            parsedStruc.value = headerValue.trim();
            return parsedStruc;
        }
        int lastIndex = headerValue.length();
        // For text/html; charset="a;b"; q=1 this gives value text/html, charset mapped to a;b and
        // q mapped to 1, because the quoted semicolon is skipped.
        for (; index < lastIndex; ++index) {
            int newIndex = indexOfUnquotedSemicolon(headerValue, index + 1);
            if (newIndex < 0) {
                test = headerValue.substring(index + 1);
                parsedStruc.addParam(test);
                return parsedStruc;
            }
            test = headerValue.substring(index + 1, newIndex);
            parsedStruc.addParam(test);
            index = newIndex;
        }
        return parsedStruc;
    }

    /**
     * Scans from lastIndex and flips an in-quotes flag at each double quote, returning the first
     * semicolon seen outside quotes, or -1 if there is none.
     */
    private static int indexOfUnquotedSemicolon(String string, int lastIndex) {
        boolean found = false;
        boolean flag = false;
        int index = lastIndex;
        int lastEndIndex = string.length();
        while (index < lastEndIndex) {
            if (string.charAt(index) == ';' && !flag) {
                found = true;
                break;
            }
            if (string.charAt(index) == '\"') {
                flag = !flag;
            }
            ++index;
        }
        if (!found) {
            return -1;
        }
        return index;
    }

    private void addParam(String parameter) {
        if (parameter == null) {
            return;
        }
        if (params == null) {
            params = new Hashtable();
        }
        String test = null;
        int index = parameter.indexOf('=');
        // A parameter with no '=' is dropped, but the table has already been created, so getParam
        // then returns null instead of failing.
        if (index < 0) {
            return;
        }
        test = parameter.substring(index + 1).trim();
        // A value of two or more characters that starts with a quote loses its first and last
        // character.
        if (test.length() > 1 && test.charAt(0) == '\"') {
            int lastEndIndex = test.length();
            test = test.substring(1, lastEndIndex - 1);
        }
        params.put(parameter.substring(0, index).trim(), test);
    }

    public final String getParam(String type) {
        if (params == null) {
            return null;
        }
        return (String)params.get(type);
    }
}
