/*
 * Draws short text lines and checks the image size, the colour of each character and the palette's
 * spread of colours. A character takes a cell 14 wide on a line pitch of 18, and a cell's colour
 * is the most common colour in it other than black.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import color.CharPalette;
import launch.ChartSettings;

class TextLinesTest {
	
	private static final String[] LINES = {"ACGT,first", "TTA,second", "GATTACA"};
	
	private static void assertSize(int width, int height) {
		assertEquals(width, ChartRenderer.image.getWidth());
		assertEquals(height, ChartRenderer.image.getHeight());
	}
	
	/**
	 * The colour most pixels of a character's cell are drawn in, leaving out the black
	 * background.
	 */
	private static Color cellColour(int line, int column) {
		Map<Integer, Integer> counts = new HashMap<>();
		for (int x = 14 * column; x < 14 * column + 14; x++)
			for (int y = 18 * line; y < 18 * line + 20; y++)  {
				int rgb = ChartRenderer.image.getRGB(x, y) & 0xffffff;
				if (rgb != 0)  counts.merge(rgb, 1, Integer::sum);
			}
		return new Color(counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey());
	}
	
	@Test
	void rendererWithoutSettingsDrawsPlainLines() {
		new ChartRenderer().drawTextLines(LINES, true);
		// "ACGT,first" has ten characters, 10 * 14 = 140 wide, and three lines give 21 + 3 * 18 =
		// 75 high.
		assertSize(140, 75);
		assertEquals(new Color(200, 200, 200), cellColour(0, 0));
		// Text after the comma is drawn darker than the ID before it.
		assertEquals(new Color(100, 100, 100), cellColour(0, 5), "after the comma");
	}
	
	@Test
	void sizeFollowsLinesSolidAndMinimum() {
		ChartRenderer renderer = new ChartRenderer();
		renderer.drawTextLines(LINES, false);
		// With the second argument false the size no longer follows the text, and these lines give
		// 200 by 200.
		assertSize(200, 200);
		renderer.drawTextLines(new String[] {""}, true);
		// One empty line gives the 1 by 1 minimum, while two empty lines keep their height of 21 +
		// 2 * 18 = 57.
		assertSize(1, 1);
		renderer.drawTextLines(new String[] {"", ""}, true);
		assertSize(1, 57);
		// The minimum size raises the image above the text's own 140 by 75.
		renderer.setMinSize(300, 100);
		renderer.drawTextLines(LINES, true);
		assertSize(300, 100);
	}
	
	@Test
	void classifiedKeepsTextBeforeCommaInPaletteColours() {
		ChartSettings settings = new ChartSettings();
		settings.classified = true;
		ChartRenderer renderer = new ChartRenderer(settings);
		String[] lines = LINES.clone();
		renderer.drawTextLines(lines, true);
		// Classified lines keep only the text before the comma, so the longest is GATTACA at 7 *
		// 14 = 98.
		assertSize(98, 75);
		assertArrayEquals(LINES, lines, "the caller's lines are left alone");
		for (int j = 0; j < 7; j++)  {
			int[] rgb = CharPalette.colorFor("GATTACA".charAt(j));
			Color c = cellColour(2, j);
			assertEquals(rgb[0], c.getRed(), 1);
			assertEquals(rgb[1], c.getGreen(), 1);
			assertEquals(rgb[2], c.getBlue(), 1);
		}
		
		renderer.drawTextLines(new String[] {""}, true);
		assertSize(1, 1);
		renderer.drawTextLines(new String[] {"AC,x", ""}, true);
		// "AC,x" keeps two characters, 28 wide, and two lines give 57 high.
		assertSize(28, 57);
	}
	
	@Test
	void paletteGivesEachLetterAndDigitItsOwnReadableColour() {
		String symbols = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for (int i = 0; i < symbols.length(); i++)  {
			int[] a = CharPalette.colorFor(symbols.charAt(i));
			// A second call must give the same colour, so the colours do not depend on the order
			// of calls.
			assertArrayEquals(a, CharPalette.colorFor(symbols.charAt(i)));
			// These are the standard luma weights, and more than 80 out of 255 keeps each symbol
			// readable on black.
			assertTrue(0.299 * a[0] + 0.587 * a[1] + 0.114 * a[2] > 80, symbols.charAt(i) + " is too dark");
			for (int j = 0; j < i; j++)  {
				int[] b = CharPalette.colorFor(symbols.charAt(j));
				// Euclidean distance in RGB must exceed 40 for every pair of the 36 symbols.
				double distance = Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
				assertTrue(distance > 40, symbols.charAt(i) + " and " + symbols.charAt(j) + " look alike");
			}
		}
	}
	
}
