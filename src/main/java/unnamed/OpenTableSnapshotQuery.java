/*
 * Database task that reads the open-table count series for one table over a time range and passes
 * the rows, ordered by creation time, to the callback.
 */
package unnamed;

import javax.sql.DataSource;

public final class OpenTableSnapshotQuery extends AbstractDbTask {
	private TableRecord tableInfo;
	private DataSink settings;

	public OpenTableSnapshotQuery(DataSource dataSource, TableRecord tableInfo, DataSink settings) {
		super(dataSource);
		this.tableInfo = tableInfo;
		this.settings = settings;
	}

	@Override
	public final void process(TimeRange range, MetricSink callback) {
		// BETWEEN makes both range bounds inclusive; the table id is taken from the record's item.
		execute("SELECT created, open_count AS value FROM open_table_snapshot WHERE table_id = ? AND created BETWEEN ? AND ? ORDER BY 1",
				new Object[] { this.tableInfo.item.tableId, range.getStart(), range.getEnd() }, callback);
	}

	@Override
	public final long getThreshold() {
		// The threshold comes from the recording settings, not from this query.
		return this.settings.getStoreInterval();
	}
}
