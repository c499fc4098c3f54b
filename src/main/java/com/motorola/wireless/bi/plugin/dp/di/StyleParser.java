/*
 * Converts style attribute strings into integer codes for colors, alignment, offset mode,
 * direction and border style; keyword parsers share indexOfKeyword, and colorIndex and
 * isValidColor read the ints parseColor packs.
 */
package com.motorola.wireless.bi.plugin.dp.di;

import app.ui.TextUtil;

public final class StyleParser {
	public static int parseColor(String value) {
		if ("none".equals(value)) {
			return -2147418111;
		}
		if (TextUtil.isBlank(value)) {
			return -2147418112;
		}
		int lead = value.charAt(0);
		if (lead == '#') {
			int rest = TextUtil.parseHex(value.substring(1));
			// Short form repeats each hex digit, so "#abc" gives 0xaabbcc.
			if (value.length() <= 4) {
				return (rest & 0xF) * 17 + (rest & 0xF0) * 272 + (rest & 0xF00)
						* 4352;
			}
			// Long form keeps the low 24 bits and moves the top byte down one bit, leaving the
			// sign bit clear for '@' values.
			return rest & 0xFFFFFF | rest >>> 1 & 0x7F000000;
		}
		if (lead == '@') {
			return 0x80000000 | TextUtil.parseLeadingInt(value.substring(1));
		}
		return TextUtil.parseLeadingInt(value);
	}

	public static int parseTextAlign(String value) {
		// Subtracting one makes "none" and unknown words both yield -1.
		return indexOfKeyword(value, "none inherit left right center justify",
				0) - 1;
	}

	public static int parseVerticalAlign(String value) {
		return indexOfKeyword(value, "none inherit top middle bottom", 0) - 1;
	}

	public static int parseOffsetMode(String value) {
		return indexOfKeyword(value, "none offset ratio fixed", 0) - 1;
	}

	public static int colorIndex(int colorValue) {
		if (!isValidColor(colorValue)) {
			return 255;
		}
		if ((colorValue & 0x80000000) != 0) {
			return 0;
		}
		int shifted = (colorValue & 0x7F000000) >> 23;
		// Copies bit one into bit zero, so 0x7F000000 maps to 255.
		return shifted | (shifted & 0x2) >> 1;
	}

	public static boolean isValidColor(int colorValue) {
		return (colorValue != -2147418111) && (colorValue != -2147418112);
	}

	public static int parseDirection(String value) {
		int data = indexOfKeyword(value, "x t-to-b b-to-t l-to-r r-to-l", 0);
		if (data == 0) {
			return data;
		}
		// "l-to-r" has index 3 and yields flag 4.
		return 1 << data - 1;
	}

	public static int parseBorderStyle(String value) {
		return indexOfKeyword(value,
				"none dotted dashed solid double groove ridge inset outset", 0);
	}

	public static boolean containsPercent(String text) {
		return text.indexOf('%') >= 0;
	}

	/**
	 * Returns the position of word among the space-separated entries, or def when no entry matches
	 * it.
	 */
	private static int indexOfKeyword(String word, String strings, int def) {
		int position = 0;
		int end;
		for (int current = 0; (end = Math.min(position + word.length(),
				strings.length())) != -1; current++) {
			if ((strings.substring(position, end).equals(word))
					&& ((end == strings.length()) || (strings.charAt(end) == ' '))) {
				return current;
			}
			if ((position = strings.indexOf(' ', position) + 1) == 0) {
				break;
			}
		}
		return def;
	}
}
