package unnamed;

import foxtrot.Job;

/**
 * Loads the given range through the owner's data access.
 */
final class ComputeJob extends Job {
	private TimeRange range;
	private TablesMetric owner;

	ComputeJob( TablesMetric owner, TimeRange range ) {
		this.owner = owner;
		this.range = range;
	}

	/**
	 * The row limit is passed through unchanged on every run.
	 */
	public final Object run() {
		return owner.statsSource.findTopTables( this.range, TablesMetric.ROW_LIMIT );
	}
}
