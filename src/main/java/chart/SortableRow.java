/*
 * Pairs a data row with a float key so that an array of them sorts by key in ascending order, as
 * with Arrays.sort. The renderer passed to the constructor is not stored.
 */
package chart;

import data.DataRow;

/**
 * A row with the key it is sorted by, in ascending order.
 */
public class SortableRow implements Comparable<SortableRow> {
	
	public DataRow row;
	
	private float key;
	
	/**
	 * The renderer passes itself; the order needs only the key.
	 */
	public SortableRow(ChartRenderer renderer, float key, DataRow row) {
		this.key = key;
		this.row = row;
	}
	
	@Override
	public int compareTo(SortableRow other) {
		// Float.compare gives a total order, with NaN above every other key.
		return Float.compare(key, other.key);
	}
	
}
