/*
 * Splits a string at every occurrence of a delimiter up front and hands the tokens out in order.
 * The constructor counts the tokens in one pass and extracts them in a second pass, keeping empty
 * tokens.
 */
package app.ui;

public final class TokenIterator {
    private String[] tokens;
    private int index = 0;

    public TokenIterator(String s, String delim) {
        if (s == null) {
            throw new IllegalArgumentException("UIStringTokenizer: Empty string");
        }
        // First pass counts the tokens, second pass extracts them.
        int pos = 0;
        int count = 0;
        while (pos != -1) {
            pos = s.indexOf(delim, pos);
            if (pos == -1) {
                count++;
            } else {
                count++;
                pos++;
            }
        }
        // For "a,b" with ",", the first pass finds one delimiter and counts 2, and the second pass
        // stores "a" and "b". An empty string yields one empty token, and "a," yields "a" and "".
        this.tokens = new String[count];
        int delimPos = 0;
        int tokenIndex = 0;
        int tokenSlot = 0;
        while (delimPos != -1) {
            int start = tokenSlot == 0 ? 0 : delimPos + delim.length();
            delimPos = s.indexOf(delim, tokenIndex);
            if (delimPos == -1) {
                this.tokens[tokenSlot] = s.substring(start, s.length());
                return;
            } else {
                this.tokens[tokenSlot] = s.substring(start, delimPos);
                tokenSlot++;
                tokenIndex = delimPos + 1;
            }
        }
    }

    public final String nextToken() {
        try {
            this.index++;
            return this.tokens[this.index - 1];
        } catch (Exception ex) {
            this.index--;
            return this.tokens[this.index];
        }
    }

    public final boolean hasMoreTokens() {
        if (this.index != this.tokens.length) {
            return true;
        }
        return false;
    }
}
