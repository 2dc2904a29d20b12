/*
 * A plain holder of public fields for a renderer to read. Nothing here checks them, so testNames
 * and firstTestIndex must be set to agree.
 */
package launch;

/**
 * What the charts share about the whole data set: its range, its column headers and flags.
 * A caller creates one and sets what it needs.
 */
public class ChartSettings {
	
	/**
	 * The range of the whole data set.
	 */
	public float minValue;
	/**
	 * Both default to 0. The charts use this range only with their showUnk option on and
	 * classified off; otherwise they use the rows' own range.
	 */
	public float maxValue;
	
	/**
	 * Hides row IDs and column headers, and colours text lines by character.
	 */
	public boolean classified = false;
	
	public boolean showConfidence = false;
	
	/**
	 * The column headers; the data columns are named from firstTestIndex on.
	 */
	public String[] testNames;
	
	/**
	 * With 0, the data headers begin at the first entry of testNames.
	 */
	public int firstTestIndex = 0;
	
}
