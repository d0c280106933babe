/*
 * Stand-in for the Arabic reshaping library (com.eAlim.utils), which no registry serves:
 * it hands on to android.icu.text.ArabicShaping, which turns Arabic letters into their joined
 * presentation forms.
 */
package com.eAlim.utils;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class ArabicUtilities {

	public static String reshape(String text) {
		try {
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
