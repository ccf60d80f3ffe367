package unnamed;

/**
 * An immutable measurement unit with all relevant values.
 */
public final class Measurement {
	public final TableRecord unit;
	private final double offset;
	public final double scale;

	/**
	 * Construct immutable measurement unit with all relevant values.
	 */
	public Measurement(TableRecord unit, double offset, double scale) {
		this.unit = unit;
		this.offset = offset;
		this.scale = scale;
	}

	private double getOffset() {
		return offset;
	}
	
	public final double getScale() {
		return scale;
	}
	public final TableRecord getUnit() {
		return unit;
	}
}
