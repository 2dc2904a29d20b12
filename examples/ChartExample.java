/*
 * Builds one settings object and eight generated rows, has a renderer draw the chart type named by
 * the first argument, and shows the finished image in a window. All drawing runs on the main
 * thread, and only the frame work is queued to the Swing event thread.
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import chart.ChartPanel;
import chart.ChartRenderer;
import data.DataRow;
import launch.ChartSettings;

/**
 * Draws one chart from a few rows made in code and shows it in a window. After the build:
 * java -cp target/classes examples/ChartExample.java [line|heatmap|text]
 */
public class ChartExample {
	
	public static void main(String[] args) {
		// Any argument other than "line" or "text", including none, leads to the heatmap branch
		// below.
		String chart = (args.length > 0 ? args[0] : "heatmap");
		
		ChartSettings settings = new ChartSettings();
		settings.showConfidence = true;
		// The first name heads the ID column; the data columns are named from firstTestIndex on.
		settings.testNames = new String[21];
		settings.testNames[0] = "ID";
		for (int i = 1; i < settings.testNames.length; i++)  settings.testNames[i] = "test" + i;
		settings.firstTestIndex = 1;
		
		DataRow[] rows = new DataRow[8];
		for (int r = 0; r < rows.length; r++)  {
			float[] values = new float[20];
			// Row r is a sine wave scaled by r + 1 and lowered by r, so rows differ in both
			// amplitude and level.
			for (int i = 0; i < values.length; i++)  values[i] = (float) (Math.sin(i / 3.0 + r) * (r + 1) - r);
			rows[r] = new DataRow(values, "gene" + r + ",example row");
			// Integer division spreads confidence from 0 to 100 over the rows, for example row 1
			// gets 100 * 1 / 7 = 14 and row 7 gets 100.
			rows[r].setConfidence(100 * r / (rows.length - 1));
		}
		
		// A chart is drawn before the panel is built, which takes its size from the image.
		ChartRenderer renderer;
		if (chart.equals("line"))  {
			renderer = new ChartRenderer(settings);
			renderer.drawLineChart(rows, 20, false, true, 5, 4, false, false);
		} else if (chart.equals("text"))  {
			renderer = new ChartRenderer();
			renderer.drawTextLines(new String[] {"GATTACA,first read", "ACGTTGCA,second read", "TTAGGC"}, true);
		} else  {
			renderer = new ChartRenderer(settings);
			// The highlight string matches the name given to row 3.
			renderer.drawHeatmap(rows, 2, 20, true, true, false, false, "gene3,example row", false, 0, 0);
		}
		
		// The lambda can use chart and renderer because neither is reassigned after its branch.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("Chart example: " + chart);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(new ChartPanel(renderer));
			frame.pack();
			frame.setVisible(true);
		});
	}
	
}
