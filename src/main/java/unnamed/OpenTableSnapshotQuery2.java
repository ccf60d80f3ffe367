/*
 * Database task that produces a time series of total open tables from stored snapshots, with one
 * value for each snapshot time.
 */
package unnamed;

import javax.sql.DataSource;

public final class OpenTableSnapshotQuery2
        extends AbstractDbTask {

    private DataSink provider;

    public OpenTableSnapshotQuery2( DataSource dataSource, DataSink provider ) {
        super( dataSource );
        this.provider = provider;
    }

    @Override
    public final void process( TimeRange range, MetricSink sink ) {
        // The range start and end bind to the two placeholders, and BETWEEN includes both ends.
        final String query = "SELECT created, SUM(open_count) AS value"
                + " FROM open_table_snapshot" + " WHERE created BETWEEN ? AND ?"
                + " GROUP BY created" + " ORDER BY 1";
        execute( query, new Object[]{ range.getStart(), range.getEnd() }, sink );
    }

    @Override
    public final long getThreshold() {
        // The threshold is the data sink's store interval.
        return provider.getStoreInterval();
    }

}
