package unnamed;

/**
 * An immutable measurement unit with all relevant values.
 */
public final class Measurement {
	public final TableRecord table;
	private final double hits;
	public final double ratio;

	/**
	 * Construct immutable measurement unit with all relevant values.
	 */
	public Measurement(TableRecord table, double hits, double ratio) {
		this.table = table;
		this.hits = hits;
		this.ratio = ratio;
	}

	private double getHits() {
		return hits;
	}
	
	public final double getRatio() {
		return ratio;
	}
	public final TableRecord getTable() {
		return table;
	}
}
