/*
 * Holds a row's values, its name and an optional confidence for the charts to read. The
 * constructor keeps the values array it is given, and getValues returns that same array, so later
 * changes by the caller show through.
 */
package data;

/**
 * One row of measurements with its name, as "ID,description".
 */
public class DataRow {
	
	private float[] values;
	
	private String name;
	
	/**
	 * -1 means the row has no confidence, so the heatmap leaves out its confidence column.
	 */
	private int confidence = -1;
	
	public DataRow(float[] values, String name) {
		this.values = values;
		this.name = name;
	}
	
	public float[] getValues() {
		return values;
	}
	
	public String getName() {
		return name;
	}
	
	public int getConfidence() {
		return confidence;
	}
	
	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}
	
}
