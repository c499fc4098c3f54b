package app.ui;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A simple tokenizing class, implemented against the Enumeration interface. Tokens are separated
 * by delimiter characters, and may optionally be enclosed in quote characters.
 */
public final class Tokenizer implements Enumeration {

    private String source;
    /**
     * Default delimiters, used when the constructor is given null.
     */
    private String delimiters = " \t\n";
    private int position;
    private int limit;

    // Characters that, when present at the start of a token, identify the
    // start and end of substrings that are NOT to be broken up.
    public String quoteChars;

    public Tokenizer(String input) {
        this(input, null);
    }

    public Tokenizer(String input, String delims) {
        source = input;
        position = 0;
        // Input must not be null, and the limit is fixed at construction.
        limit = input.length();
        if (delims != null) {
            delimiters = delims;
        }
    }

    public final boolean hasMoreElements() {
        // Skips delimiters as a side effect, so position moves even when nothing is read.
        skipDelimiters();
        return (position < limit) ? true : false;
    }

    public final boolean hasMoreSkippingSpace() {
        // Skips only spaces, tabs and newlines, so a following ',' or '/' delimiter stays in place
        // for nextToken() to return.
        skipWhitespace();
        return (position < limit) ? true : false;
    }

    public final Object nextElement() {
        if (hasMoreElements()) {
            return readToken();
        } else {
            throw new NoSuchElementException();
        }
    }

    public final String nextToken() {
        // Skip white space, then return the next token, whatever it is.
        String rval = null;
        skipWhitespace();
        if (position < limit) {
            char d = source.charAt(position);
            // A delimiter is returned as a one-character token instead of being skipped.
            if (isDelimiter(d)) {
                position += 1;
                rval = String.valueOf(d);
            } else {
                rval = readToken().toString();
            }
        } else {
            throw new NoSuchElementException();
        }
        return rval;
    }

    /**
     * Returns next token starting at current position
     */
    private Object readToken() {
        // The caller must ensure position < limit.
        int dex = this.position;
        char c = source.charAt(dex);
        // Check to see if this token is quoted by a character indicated in the {@code quoteChars} field.
        // If so, this token ends at the next occurrence of quote character.
        boolean quoted = (quoteChars != null && quoteChars.indexOf(c) >= 0);
        // Save the terminating quote char for later use.
        char qc = c;
        // A quote counts only at the start of a token, and only the same character closes it.
        // 'Times New Roman' yields Times New Roman, delimiters included. An unclosed quote takes
        // the rest of the input.
        if (quoted) {
            ++this.position;
        }
        do {
            ++dex;
            if (dex < limit) {
                c = source.charAt(dex);
                if (quoted) {
                    if (c == qc) {
                        break;
                    }
                } else if (isDelimiter(c)) {
                    break;
                }
            }
        } while (dex < limit);
        String result = source.substring(this.position, dex);
        // Steps over the closing quote. For an unclosed quote this lands one past limit, which
        // still reads as no more input.
        this.position = (quoted) ? dex + 1 : dex;
        return result;
    }

    /**
     * Causes the tokenizer to skip over any pending token delimiters.
     */
    private void skipDelimiters() {
        char d;
        while (position < limit) {
            d = source.charAt(position);
            if (isDelimiter(d)) {
                ++position;
            } else {
                break;
            }
        }
    }

    private void skipWhitespace() {
        char d;
        while (position < limit) {
            d = source.charAt(position);
            // A fixed whitespace set, independent of the configured delimiters.
            if (WHITESPACE.indexOf(d) >= 0) {
                ++position;
            } else {
                break;
            }
        }
    }

    private static final String WHITESPACE = " \t\n";

    /**
     * Tests whether the char indicated is a delimiter
     * @param datum
     */
    private boolean isDelimiter(char datum) {
        return (delimiters.indexOf(datum) >= 0);
    }
}
