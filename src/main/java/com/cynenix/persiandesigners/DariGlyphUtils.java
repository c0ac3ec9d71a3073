package com.cynenix.persiandesigners;

/**
 * The same shaping as Z_Farsi.Convert, under the name that some screens call.
 */
public class DariGlyphUtils {

	public static String reshapeText(String text) {
		return Z_Farsi.Convert(text);
	}
}
