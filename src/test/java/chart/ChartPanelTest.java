/*
 * Checks that a ChartPanel takes its preferred size from the image last drawn, paints that image
 * pixel for pixel, and takes the new size after setChart. The image sits in the static
 * ChartRenderer.image, so each draw replaces it.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import data.DataRow;
import launch.ChartSettings;

class ChartPanelTest {
	
	@Test
	void showsTheDrawnChartAndTakesTheNextOnesSize() {
		DataRow[] rows = new DataRow[3];
		for (int r = 0; r < rows.length; r++)  {
			float[] values = new float[20];
			for (int i = 0; i < values.length; i++)  values[i] = (float) Math.sin(i / 3.0 + r);
			rows[r] = new DataRow(values, "row" + r);
		}
		ChartRenderer renderer = new ChartRenderer(new ChartSettings());
		renderer.drawLineChart(rows, 10, false, true, 5, 4, false, false);
		// The image is kept here because the text draw further down replaces the static field.
		BufferedImage chart = ChartRenderer.image;
		ChartPanel panel = new ChartPanel(renderer);
		assertEquals(new Dimension(210, 115), panel.getPreferredSize());
		
		panel.setSize(panel.getPreferredSize());
		BufferedImage shown = new BufferedImage(210, 115, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = shown.createGraphics();
		panel.paint(g);
		g.dispose();
		// Every pixel must match, so the panel adds no border or offset.
		for (int x = 0; x < 210; x++)
			for (int y = 0; y < 115; y++)  assertEquals(chart.getRGB(x, y), shown.getRGB(x, y), "(" + x + ", " + y + ")");
		
		ChartRenderer text = new ChartRenderer();
		text.drawTextLines(new String[] {"ACGT", "TTA"}, true);
		panel.setChart(text);
		// Two lines of at most four characters: 4 * 14 = 56 wide and 21 + 2 * 18 = 57 high.
		assertEquals(new Dimension(56, 57), panel.getPreferredSize());
	}
	
}
