/*
 * Estimates a one-line font size from character count alone, taking every character as CharWidth
 * of the font size wide.
 */
package andrei.brusentcov.common;

/**
 * Класс для работы с текстом
 */
public final class TextHelper {

	/**
	 * Average width of a character, in parts of the font size.
	 */
	static final float CharWidth = 0.6f;

	/**
	 * Размер шрифта, при котором текст помещается в одну строку шириной width, не больше maxFont
	 */
	public static float GetTextFontToFitSize(String text, int width, int maxFont) {
		// For 10 characters in 120 pixels: 120 / (10 × 0.6) = 20, then capped at maxFont; empty
		// text with a positive width divides to infinity, so maxFont is returned.
		return Math.min(maxFont, width / (text.length() * CharWidth));
	}
}
