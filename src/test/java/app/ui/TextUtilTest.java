/*
 * Checks parseHex on digit runs longer than eight, replaceFirst with a space, and TokenIterator on
 * text that starts with its delimiter.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** The text utilities: TextUtil and TokenIterator. */
public class TextUtilTest {

    @Test
    public void hexTakesAtMostEightDigitsWhenTheWholeTextIsDigits() {
        // Of nine digits only the first eight, 12345678, are read.
        assertEquals(0x12345678, TextUtil.parseHex("123456789"));
        // Of sixteen digits the first eight, ffffffff, give the int -1.
        assertEquals(0xffffffff, TextUtil.parseHex("ffffffff00000000"));
    }

    @Test
    public void replacementOfSpacesIsKept() {
        assertEquals("a b", TextUtil.replaceFirst("a-b", "-", " "));
    }

    @Test
    public void textStartingWithTheDelimiterGivesAnEmptyFirstToken() {
        TokenIterator tokens = new TokenIterator(",a,b", ",");
        assertEquals("", tokens.nextToken());
        assertEquals("a", tokens.nextToken());
        assertEquals("b", tokens.nextToken());
        assertFalse(tokens.hasMoreTokens());
    }
}
