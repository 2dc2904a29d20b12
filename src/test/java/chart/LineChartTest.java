/*
 * Draws line charts of generated rows and checks the image size, the hues of the lines, and where
 * a red line crosses x 100, which shows which value range was used. Every check reads the static
 * ChartRenderer.image, so it sees only the latest draw.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import data.DataRow;
import launch.ChartSettings;

class LineChartTest {
	
	/**
	 * Rows of 20 values, each a constant plus the given wave.
	 */
	private static DataRow[] rows(float wave, float... levels) {
		DataRow[] rows = new DataRow[levels.length];
		for (int r = 0; r < levels.length; r++)  {
			float[] values = new float[20];
			// With wave 0 each row is the constant given for it, and the phase r sets rows apart
			// when wave is not 0.
			for (int i = 0; i < values.length; i++)  values[i] = levels[r] + wave * (float) Math.sin(i / 3.0 + r);
			rows[r] = new DataRow(values, "row" + r);
		}
		return rows;
	}
	
	/**
	 * The hues, in twentieths, of the lit pixels right of the axis.
	 */
	private static Set<Integer> hues() {
		Set<Integer> hues = new HashSet<>();
		for (int x = 20; x < ChartRenderer.image.getWidth(); x++)
			for (int y = 0; y < ChartRenderer.image.getHeight(); y++)  {
				Color c = new Color(ChartRenderer.image.getRGB(x, y));
				float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
				// Only pixels brighter than half count, which skips the black background. Hues are
				// rounded to twentieths, and % 20 folds 1.0 back to 0, so red always counts as 0.
				if (hsb[2] > 0.5f)  hues.add(Math.round(hsb[0] * 20) % 20);
			}
		return hues;
	}
	
	/**
	 * Whether column x holds a red pixel within a pixel of y.
	 */
	private static boolean redNear(int x, int y) {
		for (int dy = -1; dy <= 1; dy++)  {
			Color c = new Color(ChartRenderer.image.getRGB(x, y + dy));
			// Green and blue must be exactly 0, so other hues that contain red do not count.
			if (c.getRed() > 100 && c.getGreen() == 0 && c.getBlue() == 0)  return true;
		}
		return false;
	}
	
	@Test
	void drawsTheWorkedExampleInSeveralColoursWithAxisLabels() {
		// Levels 0 to -8 keep the five rows apart. With the first boolean false the lines come in
		// several hues; set to true, as below, they are all red.
		new ChartRenderer(new ChartSettings()).drawLineChart(rows(1, 0, -2, -4, -6, -8), 10, false, true, 5, 4, false, false);
		assertEquals(210, ChartRenderer.image.getWidth());
		assertEquals(115, ChartRenderer.image.getHeight());
		assertTrue(hues().size() >= 3, "lines in several colours");
		int labelPixels = 0;
		for (int x = 0; x < 14; x++)
			for (int y = 0; y < 115; y++)  if ((ChartRenderer.image.getRGB(x, y) & 0xffffff) != 0)  labelPixels++;
		assertTrue(labelPixels > 20, "axis labels at the left");
	}
	
	@Test
	void sortsRowsInAscendingOrderOfKey() {
		DataRow a = new DataRow(new float[] {1}, "a"), b = new DataRow(new float[] {2}, "b"), c = new DataRow(new float[] {3}, "c");
		// The renderer is null, which the constructor allows because it never uses it. Keys -1, 2
		// and 3 give a, b, c.
		SortableRow[] sorted = {new SortableRow(null, 3, c), new SortableRow(null, -1, a), new SortableRow(null, 2, b)};
		Arrays.sort(sorted);
		assertArrayEquals(new DataRow[] {a, b, c}, Arrays.stream(sorted).map(s -> s.row).toArray());
	}
	
	@Test
	void unsortedAndAverageLinesAreRed() {
		ChartRenderer renderer = new ChartRenderer(new ChartSettings());
		renderer.drawLineChart(rows(1, 0, -2, -4, -6, -8), 10, true, true, 5, 4, false, false);
		assertEquals(Set.of(0), hues());
		
		// Constant rows 0 to 8 average 4, midway: y = 105 - 52 + 5.
		renderer.drawLineChart(rows(0, 0, 2, 4, 6, 8), 10, false, true, 5, 4, true, false);
		// With the seventh argument true, only the average is drawn.
		assertEquals(Set.of(0), hues());
		// redNear allows a pixel either way for rounding. y 6 and 109 are near where the top and
		// bottom rows, 8 and 0, would lie.
		assertTrue(redNear(100, 58));
		assertFalse(redNear(100, 6) || redNear(100, 109), "the rows themselves are not drawn");
	}
	
	@Test
	void rangeComesFromSettingsOnlyWithShowUnkAndUnclassified() {
		ChartSettings settings = new ChartSettings();
		settings.minValue = 0;
		settings.maxValue = 16;
		ChartRenderer renderer = new ChartRenderer(settings);
		DataRow[] rows = rows(0, 0, 8);
		
		// The last argument is on and classified is off, so the settings' 0..16 applies and the
		// constant 8 lies midway.
		renderer.drawLineChart(rows, 10, true, true, 5, 4, false, true);
		assertTrue(redNear(100, 58), "8 is midway in 0..16");
		
		// With it off, the rows' own 0..8 applies and 8 goes to the top.
		renderer.drawLineChart(rows, 10, true, true, 5, 4, false, false);
		assertTrue(redNear(100, 6), "8 is the rows' maximum");
		assertFalse(redNear(100, 58));
		
		settings.classified = true;
		// Classified wins over the flag and the rows' range returns.
		renderer.drawLineChart(rows, 10, true, true, 5, 4, false, true);
		assertTrue(redNear(100, 6));
	}
	
}
