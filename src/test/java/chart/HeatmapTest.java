/*
 * Draws three fixed rows as a heatmap through one helper and checks pixel colours at chosen points
 * in the cells, the colour key, the confidence column, the headers, the row IDs and the
 * highlighted row. ChartRenderer.spread and rainbow are static and shared by every renderer, so
 * the method after each test puts them back. The settings and withConfidence fields belong to the
 * instance, which JUnit creates anew for each test.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import data.DataRow;
import launch.ChartSettings;

/**
 * Three rows of 20 values at ux 20: 460 x 150, the headers take the top 120 pixels, each row
 * 10 below them, behind a confidence column of 20 and followed by 40 for the IDs. The values
 * run from 0 (row 0, column 0) through 5 (row 1, column 0) to 10 (all of row 2).
 */
class HeatmapTest {
	
	private final ChartSettings settings = new ChartSettings();
	
	private boolean withConfidence = true;
	
	/**
	 * Rebuilds the headers and rows on every call and draws at ux 20 with "gene2,note"
	 * highlighted, which is row 1's name.
	 */
	private void draw(int strips, boolean showUnk, boolean customRange, float customMin, float customMax) {
		settings.showConfidence = true;
		settings.testNames = new String[21];
		settings.testNames[0] = "ID";
		for (int i = 1; i < 21; i++)  settings.testNames[i] = "t" + i;
		settings.firstTestIndex = 1;
		DataRow[] rows = new DataRow[3];
		for (int r = 0; r < 3; r++)  {
			float[] values = new float[20];
			// Row 0 runs from 0 to 4.75 in steps of 0.25, row 1 from 5 to 9.75, and row 2 is
			// capped at 10, so the rows' range is exactly 0..10.
			for (int i = 0; i < 20; i++)  values[i] = Math.min(10, r * 5 + i / 4f);
			rows[r] = new DataRow(values, "gene" + (r + 1) + ",note");
			// Confidences 0, 50 and 100 give the two ends and the middle of the confidence
			// colours.
			if (withConfidence)  rows[r].setConfidence(r * 50);
		}
		new ChartRenderer(settings).drawHeatmap(rows, strips, 20, true, true, showUnk, false, "gene2,note", customRange, customMin, customMax);
	}
	
	private static void assertColor(int r, int g, int b, int x, int y) {
		Color c = new Color(ChartRenderer.image.getRGB(x, y));
		String at = "(" + x + ", " + y + ") is " + c;
		// A tolerance of 1 per channel allows for rounding when colours are blended.
		assertEquals(r, c.getRed(), 1, at);
		assertEquals(g, c.getGreen(), 1, at);
		assertEquals(b, c.getBlue(), 1, at);
	}
	
	private static int count(int x0, int y0, int x1, int y1, boolean yellow) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)  {
				Color c = new Color(ChartRenderer.image.getRGB(x, y));
				// Counts yellow pixels when asked for them, otherwise light pixels where all three
				// channels exceed 100, such as drawn text.
				if (c.getRed() > 100 && c.getGreen() > 100 && (yellow ? c.getBlue() < 50 : c.getBlue() > 100))  n++;
			}
		return n;
	}
	
	@AfterEach
	void resetSharedOptions() {
		ChartRenderer.spread = 1;
		ChartRenderer.rainbow = false;
	}
	
	@Test
	void drawsCellsKeyLabelsConfidenceAndHighlight() {
		draw(2, false, false, 0, 0);
		assertEquals(460, ChartRenderer.image.getWidth());
		assertEquals(150, ChartRenderer.image.getHeight());
		
		// x 30 lies in column 0 just right of the confidence column. Value 0 at the minimum is
		// full green, and the 10 in the last column, x 410, is full red.
		assertColor(0, 255, 0, 30, 125);
		assertColor(255, 0, 0, 410, 145);
		// The key sits in the header band, green at its left end and red near x 149, with labels
		// for the minimum and maximum on either side.
		assertColor(0, 255, 0, 50, 30);
		assertTrue(new Color(ChartRenderer.image.getRGB(149, 30)).getRed() > 240, "key's red end");
		assertTrue(count(22, 20, 48, 40, false) > 5, "key minimum");
		assertTrue(count(152, 20, 210, 40, false) > 5, "key maximum");
		// Confidence 0 in row 0 is red and 100 in row 2 is blue.
		assertColor(255, 0, 0, 10, 125);
		assertColor(0, 0, 255, 10, 145);
		assertTrue(count(20, 60, 420, 118, false) > 100, "column headers");
		assertTrue(count(420, 120, 460, 130, false) > 5, "row ID");
		assertTrue(count(420, 140, 460, 150, false) > 5, "row ID");
		assertTrue(count(420, 130, 460, 140, true) > 200, "highlighted row");
	}
	
	@Test
	void withoutConfidenceHeadersAndIdsFollowTheCells() {
		// Without confidences the 20-pixel column is dropped: cells start at x 0 and the image is
		// 440 wide.
		withConfidence = false;
		draw(2, false, false, 0, 0);
		assertEquals(440, ChartRenderer.image.getWidth());
		assertColor(0, 255, 0, 10, 125);
		assertEquals(0, count(400, 60, 440, 118, false), "no header past the last column");
		assertTrue(count(400, 120, 420, 130, false) > 5, "row ID right after the cells");
	}
	
	@Test
	void rangeComesFromRowsSettingsOrCustomRange() {
		draw(2, false, false, 0, 0);
		// With two strips, green falls to black at the middle and red rises above it.
		assertColor(0, 0, 0, 30, 135);		// 5 is midway in the rows' 0..10
		
		settings.minValue = 0;
		settings.maxValue = 20;
		draw(2, true, false, 0, 0);
		assertColor(0, 127, 0, 30, 135);	// a quarter of the settings' 0..20
		
		// Classified, the rows' range applies, and without headers the rows start at the top.
		settings.classified = true;
		draw(2, true, false, 0, 0);
		assertColor(0, 0, 0, 30, 15);
		settings.classified = false;
		
		// Spread 1.5 widens 0..10 to -2.75..12.75, where 5 stays midway and 0 is at 17.7%.
		ChartRenderer.spread = 1.5;
		draw(2, false, false, 0, 0);
		// 0 lies 0.323 below the middle of the widened range, 0.646 of the half-range, so green is
		// 0.646 * 255 ≈ 164.
		assertColor(0, 164, 0, 30, 125);
		assertColor(0, 0, 0, 30, 135);
		
		// A custom range replaces the rows' range and is not widened.
		draw(2, false, true, 0, 20);
		assertColor(0, 127, 0, 30, 135);
	}
	
	@Test
	void colourModesApplyToCellsAndKey() {
		// Both the cell of 5 in the custom range 0..20 and the key at x 75 are at 25%.
		int[][] expected = {{2, 0, 127, 0}, {3, 63, 63, 63}, {4, 215, 215, 255}};
		for (int[] mode : expected)  {
			draw(mode[0], false, true, 0, 20);
			assertColor(mode[1], mode[2], mode[3], 30, 135);
			assertColor(mode[1], mode[2], mode[3], 75, 30);
		}
		// With rainbow on, the strip count no longer matters: 2, 3 and 4 give the same colour.
		ChartRenderer.rainbow = true;
		for (int strips : new int[] {2, 3, 4})  {
			draw(strips, false, true, 0, 20);
			assertColor(0, 193, 255, 30, 135);
			assertColor(0, 193, 255, 75, 30);
		}
	}
	
}
