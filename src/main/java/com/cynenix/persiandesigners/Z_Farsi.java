package com.cynenix.persiandesigners;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Turns Persian and Arabic letters into their joined presentation forms, so that a label shows
 * connected script. Other text passes unchanged.
 */
public class Z_Farsi {

	private static final ArabicShaping shaping = new ArabicShaping(
			ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL);

	// ArabicShaping leaves the Persian letters (peh, tcheh, jeh, keheh, gaf, farsi yeh) as they
	// are. Each is shaped as an Arabic letter that joins alike (beh, or zain for jeh), whose form
	// then picks the same form (isolated, final, initial, medial) from the Persian letter's own.
	private static final String PERSIAN = "\u067E\u0686\u0698\u06A9\u06AF\u06CC";
	private static final String ALIKE = "\u0628\u0628\u0632\u0628\u0628\u0628";
	private static final char[] ALIKE_ISOLATED = { '\uFE8F', '\uFE8F', '\uFEAF', '\uFE8F',
			'\uFE8F', '\uFE8F' };
	private static final char[] PERSIAN_ISOLATED = { '\uFB56', '\uFB7A', '\uFB8A', '\uFB8E',
			'\uFB92', '\uFBFC' };

	public static String Convert(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int k = PERSIAN.indexOf(chars[i]);
			if (k >= 0) chars[i] = ALIKE.charAt(k);
		}
		StringBuilder shaped;
		try {
			shaped = new StringBuilder(shaping.shape(new String(chars)));
		} catch (ArabicShapingException e) {
			return text;
		}
		// A lam-alef ligature stands for two letters of the text.
		for (int i = 0, j = 0; i < text.length() && j < shaped.length(); i++, j++) {
			int k = PERSIAN.indexOf(text.charAt(i));
			if (k >= 0) {
				shaped.setCharAt(j, (char) (PERSIAN_ISOLATED[k] + shaped.charAt(j) - ALIKE_ISOLATED[k]));
			} else if (shaped.charAt(j) >= '\uFEF5' && shaped.charAt(j) <= '\uFEFC') {
				i++;
			}
		}
		return shaped.toString();
	}
}
