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

	public static String Convert(String text) {
		try {
			return shaping.shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
