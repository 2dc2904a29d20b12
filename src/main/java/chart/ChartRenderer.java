package chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import color.CharPalette;
import data.DataRow;
import launch.ChartSettings;

/**
 * 
 * Contains all the information necessary to construct charts.
 * 
 * Most notably it contains a "BufferedImage image" variable which holds the picture/chart
 * and can be passed to a ChartPanel to draw the picture to the screen.
 * 
 *
 */
public class ChartRenderer {
	
	/**
	 * "Brush" for drawing to the image.
	 */
	public static Graphics2D graphics;
	
	/**
	 * The actual image which can be drawn to the screen using a ChartPanel.
	 */
	public static BufferedImage image;
	
	/**
	 * All the DataRows that need to be displayed on the chart.
	 */
	public ArrayList items;
	
	/**
	 * Whether the user has specified a minimum chart size.  
	 */
	public boolean hasMinSize = false;
	
	
	int minWidth = 0;
	int minHeight = 0;
	
	/**
	 * Only drawTextLines reads the minimum; the other charts ignore it.
	 */
	public void setMinSize(int width, int height) {
		minWidth = width;
		minHeight = height;
		hasMinSize = true;
	}
	
	
	
	
	/**
	 * Leaves settings null, so only drawTextLines can run, and it then draws the lines
	 * unclassified.
	 */
	public ChartRenderer() {
		
	}
	
	
	/**
	 * Settings including mins/maxes from the entire dataset, labels, etc.
	 */
	private ChartSettings settings;
	
	/**
	 * Constructor that accepts settings.
	 * 
	 * @param settings
	 */
	public ChartRenderer(ChartSettings settings) {
		// Every chart method reads ranges, names and flags from these settings.
		this.settings = settings;
	}
	
	
	/**
	 * The static options below are shared by every renderer, so changing one affects the next
	 * chart drawn by any instance.
	 */
	public static boolean showGrid = true;
	
	/**
	 * Horizontal zoom factor.
	 */
	public static double scale = 1;
	
	/**
	 * Allows stretching vertically in heatmap, line charts.
	 */
	public static double barRatio = 0.5;
	
	/**
	 * Whether image background is transparent or not.
	 */
	public static boolean transparent = true;
	
	/**
	 * Widens the heatmap colour range on both sides; 1 leaves it unchanged. With 1.5, min 0 and
	 * max 10 the range becomes -2.75..12.75.
	 */
	public static double spread = 1;
	
	
	/**
	 * When set, fixedUnit replaces the unit passed to drawLineChart and drawHeatmap.
	 */
	public static boolean useFixedUnit = false;
	
	public static int fixedUnit = 1;
	
	
	/**
	 * Whether to show the test names above the columns.
	 */
	public static boolean showNames = true;
	
	/**
	 * Show the IDs for the rows.
	 */
	public static boolean showIds = true;
	
	
	/**
	 * Overrides the strips colour mode in both the heatmap cells and its colour key.
	 */
	public static boolean rainbow = false;
	
	public static boolean showAxis = true;
	
	public static boolean showBorder = false;
	
	
	
	/**
	 * No sample row is selected/highlighted.
	 */
	public static int noIndex = -1;
	
	
	/**
	 * 
	 * General function for drawing line charts.
	 * 
	 * 
	 * @param dataRows		The raw expression measurements as rows, with a label.
	 * @param unit			The number of pixels taken up by a column.
	 * @param noSort		If true, don't sort.
	 * @param showAxis		Draw or not draw axis lines and labels.
	 * @param axisSize		The number of tick marks on the axis.
	 * @param precision		The number of characters to allow for axis labels.
	 * @param average		Whether to draw only an average of all the rows (red).
	 * @param showUnk		Whether to use the range from the settings instead of the rows' own range.
	 */
	public void drawLineChart(DataRow[] dataRows, int unit, boolean noSort, boolean showAxis, int axisSize, int precision, boolean average, boolean showUnk)  {
		
		// From here on the chart image and graphics static fields are replaced, dropping whatever
		// chart was drawn before.
		double unitSize = (useFixedUnit ? fixedUnit : unit);
		
		float min = settings.minValue;
		float max = settings.maxValue;
		
		// Take the range from the rows themselves
		if (settings.classified || !showUnk)  {
			min = Float.MAX_VALUE;
			max = -Float.MAX_VALUE;
			for (int row = 0; row < dataRows.length; row++)  {
				for (int i = 0; i < dataRows[row].getValues().length; i++)  {
					if (min > dataRows[row].getValues()[i])  min = dataRows[row].getValues()[i];
					if (max < dataRows[row].getValues()[i])  max = dataRows[row].getValues()[i];
				}
			}
		}
	
		// Example with 20 values and unit 10: offset 2, xdim (20 - 1 + 2) * 10 = 210, dmax 120,
		// which exceeds half of 210, so ydim and dmax become 105 and padding 10.
		int offset = (int) (Math.max(2, .1 * dataRows[0].getValues().length));							// .1 means always leave 10% on the edges for the axis
		int xdim = (int) ((dataRows[0].getValues().length + (showAxis ? (-1 + offset) : -1 )) * unitSize);	// If no axis, must offset by one
		double dmax = Math.max(120, unit * 10 * barRatio);
		int ydim = (int) dmax;
		// Height is capped at half the width, and dmax follows so the lines still span the full
		// height.
		if (((double) ydim / xdim) > .50)  dmax = ydim = xdim / 2;
		int padding = (int) (ydim * .1);
		
		// The extra padding is split evenly above and below the plotted lines.
		ChartRenderer.image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(xdim, ydim + padding, Transparency.OPAQUE);
		ChartRenderer.graphics = ChartRenderer.image.createGraphics();
	    ChartRenderer.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    
	    if (!transparent)  ChartRenderer.graphics.fillRect(0, 0, ChartRenderer.image.getWidth(), ChartRenderer.image.getHeight());
    	
	    // Half the offset width, in pixels, is handed to the axis as its drawing area.
	    if (showAxis)  drawAxis(transparent, max, min, (offset * unitSize / 2), padding, axisSize, precision);
	    
	    SortableRow[] sortableRows = new SortableRow[dataRows.length];
	    // Each row's sort key is its first value.
	    for (int row = 0; row < sortableRows.length; ++row)  sortableRows[row] = new SortableRow(this, dataRows[row].getValues()[0], dataRows[row]);
	    if (!noSort)  Arrays.sort(sortableRows);
	    else		ChartRenderer.graphics.setColor(Color.RED);
	    
	    int[] rgb = new int[3];
	    rgb[0] = 255;
	    rgb[1] = rgb[2] = 0;
	    // The average replaces all rows with a single red row, and noSort is forced so the per-row
	    // colouring below is skipped.
	    if (average)  {
	        float[] av = new float[sortableRows[0].row.getValues().length];
	    	for (int row = 0; row < sortableRows.length; row++)
				for (int col = 0; col < av.length; col++)
					av[col] += sortableRows[row].row.getValues()[col];
	    	for (int col = 0; col < av.length; col++)  av[col] /= sortableRows.length;
	    	sortableRows = new SortableRow[1];
	    	DataRow dr = new DataRow(av, "");
	    	sortableRows[0] = new SortableRow(this, 0, dr);
	    	noSort = true;
	    	ChartRenderer.graphics.setColor(Color.RED);
	    	// Stroke width is unit / 4 in integer division, so unit 10 gives 2.0 and units under 4
	    	// give 0.
	    	ChartRenderer.graphics.setStroke(new BasicStroke(unit / 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	    }
	    
		for (int i = 0; i < sortableRows.length; i++)  {
			DataRow row = sortableRows[i].row;
		    
			for (int col = 0; col < row.getValues().length - 1; col++)  {
				// Maps min to ydim + padding / 2 at the bottom and max to padding / 2 at the top.
				// Midway between them with ydim 105 and padding 10 gives 58.
				int py = ydim - (int) (dmax * ((row.getValues()[col + 0] - min) / (max - min))) + (padding / 2);
				int cy = ydim - (int) (dmax * ((row.getValues()[col + 1] - min) / (max - min))) + (padding / 2);
				
				// Pick the row's colour from the height of its first point
				if (col == 0 && !noSort)  {
					float[] hsb = new float[3];
					// The height of the first point is split into six bands. shade is the position
					// within the band, reversed on even bands, and it is written into one channel
					// of rgb. rgb carries over between rows, so each colour builds on the previous
					// one. At py / ydim 0.5 this gives band 3, then 0, and rgb[2] = 253.
					int band = (int) (Math.floor(5.99 * ((double) py / ydim)) + 1);
					int shade = (int) ((255 * (5.99 * py / (double) ydim - Math.floor(5.99 * ((double) py / ydim)))));
					if ((band % 2) == 0)  shade = 255 - shade;
					if (band >= 3)  band -= 3;
					if (band > 2)   band = 0;
					rgb[2 - band] = shade;
					hsb = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], hsb);
					Color color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
					ChartRenderer.graphics.setColor(color);
				}
		        // With the axis shown, every column is shifted right by offset cells to leave room
		        // for it.
		        ChartRenderer.graphics.drawLine((int) ((col + (showAxis ? offset : 0)) * unitSize), py, (int) (((col + (showAxis ? offset + 1 : 1)) * unitSize)), cy);
	        }
		}
	}
	
	
	
	// Draw Axis
	private void drawAxis(boolean transparent, float max, float min, double descriptorSize, int padding, int axisSize, int precision)  {
	
		int dim = 5;
		// Skips the axis when descriptorSize is under 5 pixels, too small for labels.
		if ((int) descriptorSize / dim == 0)  return;
		
		// Caps the label length at six characters.
		if (precision > dim + 1)  precision = dim + 1;
	
		if (transparent)	ChartRenderer.graphics.setColor(Color.WHITE);
		else				ChartRenderer.graphics.setColor(Color.BLACK);
	
		// main line
		ChartRenderer.graphics.drawLine((int) (descriptorSize / 2 + descriptorSize), 0 + padding / 2, (int) (descriptorSize / 2 + descriptorSize), image.getHeight() - padding / 2);
		
		// hash marks
		for (int i = 0; i < axisSize; i++)
			if (i == 0 || i == axisSize - 1)			ChartRenderer.graphics.drawLine((int)          ( descriptorSize / 3  + descriptorSize     ), (int) ((double) i * ((double) (image.getHeight()-padding)/ (axisSize - 1)) + (double) padding / 2), (int) (2 * (descriptorSize / 3)  + descriptorSize    ), (int) ((double) i * ((double) (image.getHeight()-padding)/ (axisSize - 1)) + (double) padding / 2));
			else										ChartRenderer.graphics.drawLine((int) (2 * descriptorSize / dim  + descriptorSize), (int) ((double) i * ((double) (image.getHeight()-padding)/ (axisSize - 1)) + (double) padding / 2), (int) (3 * (descriptorSize / dim) + descriptorSize    ), (int) ((double) i * ((double) (image.getHeight()-padding)/ (axisSize - 1)) + (double) padding / 2));
	
		// text
		for (int i = 0; i < axisSize; i++)  {
			// Label i runs from min at i = 0 to max at the last tick, and is drawn from the bottom
			// up.
			float diff = (max - min) * ((float) i / (axisSize - 1));
			String fl = String.valueOf(diff + min);
			// Values above 10^precision in magnitude switch to scientific notation. Otherwise
			// decimals are dropped until the label is shorter than precision, ending at a whole
			// number. With precision 4, 1234.5678 ends as "1235".
			if ( (((min + diff) / Math.pow(10, precision) > 1)) || (((min + diff) / Math.pow(10, precision) < -1)) )  fl = new DecimalFormat("0.#E0").format((min + diff));
				else if (fl.length() >= precision)	fl = new DecimalFormat("0.###").format(min + diff);
			if (fl.length() >= precision)			fl = new DecimalFormat("0.##").format((min + diff));
			if (fl.length() >= precision)			fl = new DecimalFormat("0.#").format((min + diff));
			if (fl.length() >= precision)			fl = String.valueOf(Math.round(min + diff));
			int size = Math.max((int) (descriptorSize * 2 / dim), (int) (.25 * (((double) (image.getHeight()-padding)/ (axisSize - 1)))));
			// Stops labelling when the axis is too short to give text any height.
			if (size <= 0)  return;
			ChartRenderer.graphics.drawImage(renderText(fl, (int) (descriptorSize / dim), size, false, 0, transparent), null,(int)           ( descriptorSize / dim ),(int) (       (axisSize-(i+1))*(double)((double)       (image.getHeight()-padding)/ (axisSize - 1))          + (double) padding / 2 - (double) size / 2));
		}
	}
	
	
	
	public void drawHeatmap(DataRow[] sampleRows, int strips, int unit, boolean txt, boolean labels, boolean showUnk, boolean showVal, String highlighted, boolean customRange, float customMin, float customMax) {
		
		// Work on copies so the caller's rows are left untouched.
		
		sampleRows = sampleRows.clone();
		
		for (int i = 0; i < sampleRows.length; i++){
			// The confidence is read first and restored afterwards, because the replacement row is
			// built from values and name only.
			int confidence = sampleRows[i].getConfidence();
			sampleRows[i] = new DataRow(sampleRows[i].getValues(), sampleRows[i].getName());
			sampleRows[i].setConfidence(confidence);
		}
		
	    double ux = (useFixedUnit ? fixedUnit : unit);		// use fixedUnit if that value is used
	    int xDim, yDim;
	    double YoverXratio = barRatio;			// height of a cell relative to its width
	    
	    float min = settings.minValue;
		float max = settings.maxValue;
		
		// Take the range from the rows themselves
		if (!customRange)  {  if (settings.classified || !showUnk)  {
				min = Float.MAX_VALUE;
				max = -Float.MAX_VALUE;
				for (int row = 0; row < sampleRows.length; row++)  {
					for (int i = 0; i < sampleRows[row].getValues().length; i++)  {
						if (min > sampleRows[row].getValues()[i])  min = sampleRows[row].getValues()[i];
						if (max < sampleRows[row].getValues()[i])  max = sampleRows[row].getValues()[i];
					}
				}
			}
		}
		// A custom range replaces both the settings range and the range taken from the rows.
		if (customRange)  { min = customMin; max = customMax; }
		// With 20 columns, ux 10, scale 1 and barRatio 0.5: xDim 200, and 30 rows give yDim 150.
		xDim = (int) ((double) sampleRows[0].getValues().length * ux * scale);
		yDim = (int) ((double) sampleRows.length * ux * YoverXratio);		// here ux is number of pixels between each unit, and if we multiply by YoverXratio we get the ratio
	
	    int offset = 0, labelSize = 0;
		// The confidence column takes one extra cell at the left edge.
		if (settings.showConfidence && sampleRows[0].getConfidence() != -1 && txt)  xDim += (int) (ux * scale);  	// room for the confidence column
		if (!settings.classified && labels)  {
		    if (showIds)  {
				for (int i = 0; i < sampleRows.length; i++)  {
					StringTokenizer st = new StringTokenizer(sampleRows[i].getName(), ",");
					String name = st.hasMoreTokens() ? st.nextToken() : "";
					if (name.length() > labelSize)  labelSize = name.length();
				}
				// About one cell of width per 2.5 characters of the longest ID, counting only the
				// text before its first comma.
				xDim += (int) (ux * Math.ceil(labelSize / 2.5));
			}
			if (showNames)  {
				int longestTestName = 0;
			    if (settings.testNames != null)  {
			    	for (int x = settings.firstTestIndex; x < settings.testNames.length; x++)  {
			    		String test = settings.testNames[x];
			    		if (test.length() > longestTestName)  longestTestName = test.length();
			    	}
					// A header of 10 characters becomes 4 cells, plus 2 with the axis. At ux 10
					// that adds 60 pixels of height.
					if (longestTestName < 10 && txt)  longestTestName = 10;
					
					offset += Math.ceil((double) longestTestName / 3);
					if (showAxis)  offset += 2;
					yDim += (int) (ux * offset);					// add the amount we want for the labels
				}
			}
			else  {
				if (showAxis)  {
					offset += 3;
					yDim += (int) (ux * offset);
				}
			}
		}
		
		image = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(xDim, yDim, Transparency.OPAQUE);
	    graphics = image.createGraphics();
	    if (!transparent)  ChartRenderer.graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
	
	    // Add color key scale
	    if (showAxis)  drawColorScale((int) (ux * YoverXratio), (int) (sampleRows[0].getValues().length * ux), (int) (ux), strips, min, max, customRange);
	    	
	    double widen = (spread - 1) * 0.5 * (1 + max - min);
	    // A custom range is never widened by spread.
	    if (!customRange)  {
		    max += widen;
		    min -= widen;
	    }
		    
	    // Add the confidence column
	    if (settings.showConfidence && sampleRows[0].getConfidence() != -1 && txt)  drawConfidenceBars(sampleRows, ux, offset);
	    // Add the IDs key
	    if (!settings.classified && labels)  {
	    	// Rows without a confidence have no confidence column, so the IDs and headers leave no
	    	// room for it.
	    	boolean withConfidence = txt && sampleRows[0].getConfidence() != -1;
	    	if (highlighted != null)  {
	            ChartRenderer.graphics.setColor(Color.YELLOW);
	            // Finds the first row whose name equals highlighted. With no match, index ends at
	            // sampleRows.length, one row past the last.
	            int index = 0;
	            while (index < sampleRows.length && !sampleRows[index].getName().equals(highlighted))  index++;
	            // The highlight strip is at most 10 cells wide.
	            ChartRenderer.graphics.fillRect((int) (Math.ceil((sampleRows[0].getValues().length + ((settings.showConfidence && sampleRows[0].getConfidence() != -1 && txt) ? 1 : 0)) * ux * scale)), (int) (Math.ceil(offset * ux + index * ux * YoverXratio)), (int) (ux * scale * Math.min(Math.ceil((double) labelSize / 3.0), 10)), (int) (Math.ceil(ux * YoverXratio)));
	    		drawRowLabels(sampleRows, ux, offset, withConfidence, index);           			
	    	}
	    	else if (showIds)  drawRowLabels(sampleRows, ux, offset, withConfidence, noIndex);
	    	if (offset > 0 && showNames)  drawColumnLabels(ux, offset, withConfidence);
	    }
		
	    for (int row = 0; row < sampleRows.length; row++)  {
			for (int col = 0; col < (sampleRows[row]).getValues().length; col++)  {
				float[] hsb = new float[3];
				int[] rgb = new int[3];
				rgb[2] = 0;
				double k;
				// k is the value's percentage of the range, clamped to 0..100. By default k 25
				// gives green 127, and k 75 gives red 127.
				k = Math.min(100, (float) 100 * (((sampleRows[row]).getValues()[col] - min) / (max - min)));
				if (k < 0)  k = 0;
				if (k < 50)  {
					rgb[1] = (int) (255 * (50 - k) / 50);
				} else {
					rgb[0] = (int) (255 * (1 - (double) (100 - k) / 50));
				}
				// Mode 3 draws in gray and mode 4 in blue and yellow; rainbow below overrides
				// both.
				if (strips == 3)  rgb[0] = rgb[1] = rgb[2] = (int) (255 * (k / 100.0)); // graymode
				if (strips == 4)  {  // blue/yellow
					rgb[0] = rgb[1] = 255 - (int) (160 * (k / 100.0));
					rgb[2] = 255;
				}
				
				if (rainbow)  {
					if (k < 33)  {
						rgb[0] = 0;
						rgb[1] = (int) (255 * (k / 33.0));
						rgb[2] = 255;
					} else if (k <= 50)  {
						rgb[0] = 0;
						rgb[1] = 255;
						rgb[2] = 255 - (int) (255 * ((k - 33) / 17.0));
					} else if (k <= 67)  {
						rgb[0] = (int) (255 * ((k - 50) / 17.0));
						rgb[1] = 255;
						rgb[2] = 0;
					} else if (k <= 100)  {
						rgb[0] = 255;
						rgb[1] = 255 - (int) (255 * ((k - 67) / 33.0));
						rgb[2] = 0;
					}
				}
				
				
				
				hsb = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], hsb);
				Color color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
	
				ChartRenderer.graphics.setColor(color);
				// Cells shift right one column when the confidence column is shown.
				ChartRenderer.graphics.fillRect((int) (Math.ceil((col + ((settings.showConfidence && sampleRows[0].getConfidence() != -1 && txt) ? 1 : 0)) * ux * scale)), (int) (Math.ceil(offset * ux + row * ux * YoverXratio)), (int) (Math.ceil(ux * scale)), (int) (Math.ceil(ux * YoverXratio)));
			}
		}
	}
	
	
	
	private void drawColorScale(int dim, int xdim, int ux, int strip, float min, float max, boolean customRange)  {
	    float[] hsb = new float[3];
	    int[] rgb = new int[3];
	    // Prints two decimals with no forced leading zero, so 0.5 shows as ".50".
	    DecimalFormat df = new DecimalFormat("#");
	    df.setMinimumFractionDigits(2);
	    
	    double widen = (spread - 1) * 0.5 * (1 + max - min);
	    if (!customRange)  {
		    max += widen;
		    min -= widen; 
	    }
	    
	    // The key is max(5 * ux, 15% of xdim) pixels wide, one pixel per colour step, starting 2.5
	    // cells from the left.
	    for (int x = 0; x < Math.max(5 * ux, 0.15 * xdim); x++)  {
			int k = (int) ((100.0) * x / Math.max(5 * ux, 0.15 * xdim));
			if (k < 50)  rgb[1] = (int) (255 * (50.0 - k) / 50.0);
			else  rgb[0] = (int) (255 * (1 - (100 - k) / 50.0));
			
			if (strip == 3)  rgb[0] = rgb[1] = rgb[2] = (int) (255 * (k / 100.0)); // graymode
			if (strip == 4)  {  // blue/yellow
				rgb[0] = rgb[1] = 255 - (int) (160 * (k / 100.0));
				rgb[2] = 255;
			}
			
			if (rainbow)  {
				if (k < 33)  {
					rgb[0] = 0;
					rgb[1] = (int) (255 * (k / 33.0));
					rgb[2] = 255;
				} else if (k <= 50)  {
					rgb[0] = 0;
					rgb[1] = 255;
					rgb[2] = 255 - (int) (255 * ((k - 33) / 17.0));
				} else if (k <= 67)  {
					rgb[0] = (int) (255 * ((k - 50) / 17.0));
					rgb[1] = 255;
					rgb[2] = 0;
				} else if (k <= 100)  {
					rgb[0] = 255;
					rgb[1] = 255 - (int) (255 * ((k - 67) / 33.0));
					rgb[2] = 0;
				}
			}
			
			hsb = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], hsb);
			Color color = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
			graphics.setColor(color);
			graphics.fillRect((int) (x + 2 * ux + 0.5 * ux), ux, 1, ux);
		}
		String minLabel = df.format(min);
		String maxLabel = df.format(max);
		BufferedImage tImg = renderText(minLabel, ux / 3, (int) (scale * ux), false, ux, transparent);
		graphics.drawImage(tImg, null, (int) (ux * scale * 0.3) + ( (min < 0) ? (int) (0.2 * ux) : (int) (0.5 * ux) ), ux);		
		tImg = renderText(maxLabel, ux / 3, (int) (scale * ux), false, ux, transparent);
		graphics.drawImage(tImg, null, (int) (2.3 * ux) + (int) (scale * Math.max(5 * ux, 0.15 * xdim)) + (int) (0.5 * ux), ux);
		
	}
	
	
	// Draw Confidence Bars
	private void drawConfidenceBars(DataRow[] rows, double ux, int offset)  {
		for (int row = 0; row < rows.length; row++)  {
			float[] hsb = new float[3];
			int[] rgb = new int[3];
			// Confidence 0 draws pure red and 100 pure blue.
			int i = (int) (255 * (rows[row].getConfidence() / 100.0));
			rgb[0] = 255 - i;
			rgb[1] = 0;
			rgb[2] = i;
			hsb = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], hsb);
			Color rb = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
			graphics.setColor(rb);
			graphics.fillRect(0, (int) Math.ceil(offset * ux + row * ux * barRatio), (int) Math.ceil(ux * scale), (int) Math.ceil(ux * barRatio));
		}
	}
	
	
	
	// Draw Row Names
	private void drawRowLabels(DataRow[] rows, double ux, int offset, boolean txt, int index) {
		
		// Skips labels when ux is under 3, leaving too little width per character.
		if ((int) ux / 3 == 0)  return;  
		
		graphics.setColor(Color.WHITE);
		for (int row = 0; row < rows.length; row++)  {
			StringTokenizer st = new StringTokenizer((rows[row]).getName(), ",");
			String name = st.hasMoreTokens() ? st.nextToken() : "";
			if (name.length() == 0)  continue;	
			// The highlighted row uses dark text so it shows on the yellow strip.
			if (row == index)  graphics.drawImage(renderText(name, (int) (scale * ux / 3), (int) (barRatio * ux), false, 0, false), null, (int) (rows[0].getValues().length * ux * scale + ((settings.showConfidence && txt ) ? ux : 0) + ux / 5), (int) (offset * ux + row * ux * barRatio));
			else				graphics.drawImage(renderText(name, (int) (scale * ux / 3), (int) (barRatio * ux), false, 0, transparent), null, (int) (rows[0].getValues().length * ux * scale + ((settings.showConfidence && txt ) ? ux : 0) + ux / 5), (int) (offset * ux + row * ux * barRatio));
		}
	}
	
	
	
	// Draw Test Names
	private void drawColumnLabels(double ux, int offset, boolean txt) {
		if ((int) ux / 3 == 0)  return;
		graphics.setColor(Color.WHITE); 
		// With txt, the columns start one before firstTestIndex at ct -1, giving the "Confidence"
		// header above the confidence column.
		for (int test = settings.firstTestIndex + ((txt) ? -1 : 0), ct = ((txt) ? -1 : 0); test < settings.testNames.length; test++, ct++)  {
			graphics.drawImage(renderText((test == (settings.firstTestIndex - 1)) ? "Confidence" : settings.testNames[test], (int) (ux / 3), (int) (scale * ux), true, offset, transparent), null, (int) (ct * ux * scale + ((settings.showConfidence && txt) ? ux * scale : 0)), 0);
		}	
	}
	
	
	/**
	 * Draws the given lines of text, one character per cell, into the image.
	 * 
	 * @param text
	 * @param solid
	 */
	
	public void drawTextLines(String[] text, boolean solid)  {
	    int l = 0;
	    
	    // Keeps only the text before the first comma, in a copy so the caller's lines are left
	    // untouched. An entry with no token becomes an empty line.
	    boolean classified = settings != null && settings.classified;
	    text = text.clone();
	    if (classified)
	    	for (int k = 0; k < text.length; k++)  {
	    		StringTokenizer st = new StringTokenizer(text[k], ",");
	    		text[k] = st.hasMoreTokens() ? st.nextToken() : "";
	    	}
	    
	    for (int k = 0; k < text.length; k++)  if (l < text[k].length())  l = text[k].length();
	    
	    final int lineHeight = 18;
	    
	    int ydim = 0, xdim = 0;
	    // 14 pixels per character and 18 per line. Non-solid images are at least 200 by 200, solid
	    // ones at least 1 pixel wide. A solid image of 3 lines is 18 * 5 - 15 = 75 pixels high.
	    if (!solid)  xdim = Math.max(200, 14 * l);
	    	else	xdim = Math.max(1, 14 * l);
	    if (!solid)  ydim = Math.max(200, lineHeight * text.length);
	    	else	ydim = lineHeight * (text.length + 2) - 15;

	    if (hasMinSize)  {
	    	xdim = Math.max(xdim, minWidth);
	    	ydim = Math.max(ydim, minHeight);
	    }
	    
	    // A single empty line gives a 1 by 1 image.
	    if (text.length == 1 && text[0].equals(""))  {  xdim = 1; ydim = 1;  }
	    
	    image = new BufferedImage(xdim, ydim, BufferedImage.TYPE_INT_RGB);
		graphics = image.createGraphics();
	    
		graphics.setFont(new Font("Arial", Font.BOLD, lineHeight));
		graphics.setColor(Color.BLACK);		// instead of transparent
		graphics.fillRect(0, 0, xdim, ydim);
	
		int xx = 0;
		int yy = lineHeight;
		
		for (int i = 0; i < text.length; i++)  {
			boolean beforeComma = true;
			for (int j = 0; j < text[i].length(); j++)  {
				// Characters from the first comma onward are drawn in dim gray.
				if (text[i].charAt(j) == ',')  beforeComma = false;
				float[] hsb = new float[3];
				int[] rgb = new int[] {100, 100, 100};
				if (beforeComma)  {
					rgb[0] = rgb[1] = rgb[2] = 200;
					if (classified)  rgb = CharPalette.colorFor(text[i].charAt(j));
				}
				int micro = 0;
				
				// Shifts narrow glyphs right and the wide W left, to centre them in the fixed
				// 14-pixel cell.
				if (text[i].charAt(j) == '-')  micro = 4;
				if (text[i].charAt(j) == 'I')  micro = 4;
				if (text[i].charAt(j) == 'W')  micro = -2;
				hsb = Color.RGBtoHSB(rgb[0], rgb[1], rgb[2], hsb);
				Color c = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
				ChartRenderer.graphics.setColor(c);
				graphics.drawString(String.valueOf(text[i].charAt(j)), xx + micro, yy);
				xx += 14;
			}
			yy += lineHeight;
			xx = 0;
		}
	}
	
	
	/**
	 * Renders a piece of text, scaled to the given size, into a new image.
	 * 
	 * @param text
	 * @param charWidth		Width given to each character.
	 * @param textSize		Font size and height of the text.
	 * @param vertical		Whether the text is rotated to run upwards.
	 * @param lines			Height of the rotated text, in multiples of textSize.
	 * @param light			White text if true, black otherwise.
	 */
	private BufferedImage renderText(String text, int charWidth, int textSize, boolean vertical, int lines, boolean light)  {
		BufferedImage tempImage;
		// A zero or negative size gives a blank 1 by 1 image.
		if (charWidth <= 0 || textSize <= 0)  return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// The canvas is twice the target size, so scaled text is not clipped.
		if (!vertical)  tempImage = new BufferedImage(2 * charWidth * text.length(), 2 * textSize, BufferedImage.TYPE_INT_ARGB);
			else		tempImage = new BufferedImage(textSize * 2, textSize * lines, BufferedImage.TYPE_INT_ARGB);
		Graphics2D bufferBuilder = tempImage.createGraphics();
		bufferBuilder.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Font tempFont = new Font("Arial", Font.BOLD, textSize);
		bufferBuilder.setFont(tempFont);
		if (light)  bufferBuilder.setColor(Color.WHITE);
		else	bufferBuilder.setColor(Color.BLACK);
		FontMetrics fm = bufferBuilder.getFontMetrics(tempFont);
		
		double width = fm.stringWidth(text);
		double height = fm.getHeight();
		// Scales the text so each character spans charWidth pixels and the line spans textSize. For
		// 4 characters with charWidth 5, 20 target pixels over a width of 40 gives 0.5.
		double widthfactor = charWidth * text.length() / width;
		double heightfactor = textSize / height;
	
		AffineTransform at = bufferBuilder.getTransform();
		if (!vertical)  at.scale(widthfactor,heightfactor);
		if ( vertical)  {
			// Rotating by 270 degrees makes the text read upwards. The negative x then places the
			// text inside the canvas.
			at.rotate(3 * Math.PI / 2);
			at.scale(widthfactor, heightfactor);
		}
		bufferBuilder.setTransform(at);
		if ( vertical)  bufferBuilder.drawString(text, -(int) (1 / widthfactor * textSize * lines ), textSize);
		else			bufferBuilder.drawString(text, 0, textSize);
	
		return tempImage;
	}
	

	
}
