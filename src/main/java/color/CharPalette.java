/*
 * Maps a character to one of 36 HSB colours, twelve hues in each of three saturation and
 * brightness bands, and returns its RGB parts.
 */
package color;

import java.awt.Color;

/**
 * Colours for the characters of classified text lines, each bright enough to read on black.
 */
public class CharPalette {
	
	/**
	 * Saturation and brightness of three bands of twelve hues, 36 colours in all.
	 */
	private static final float[][] BANDS = {{0.75f, 1f}, {0.4f, 1f}, {0.55f, 0.8f}};
	
	/**
	 * Digits and letters, in either case, each take one of the 36 colours; any other character
	 * takes the colour of its code modulo 36.
	 * 
	 * @return	a new {r, g, b} array, 0 to 255
	 */
	public static int[] colorFor(char c) {
		// Radix 36 gives 0 to 9 for digits, 10 to 35 for letters of either case, and -1 for
		// anything else.
		int index = Character.digit(c, 36);
		// A char is never negative, so this index stays in 0..35 and BANDS[index / 12] stays in
		// range.
		if (index < 0)  index = c % 36;
		float[] band = BANDS[index / 12];
		int rgb = Color.HSBtoRGB((index % 12) / 12f, band[0], band[1]);
		// Alpha in the top byte of the packed colour is dropped.
		return new int[] {(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255};
	}
	
}
