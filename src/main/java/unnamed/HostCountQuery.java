/*
 * Counts log_item rows for one host in fixed time buckets and hands them to the sink through the
 * inherited execute. Buckets are one store interval wide, and each count is divided by the number
 * of polls that fit in a bucket.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * Gets entry-count time-series data for a single host.
 */
public final class HostCountQuery extends AbstractDbTask {

    private HostId host;

    public HostCountQuery(final DataSource dataSource, final HostId host, final DataSink timing) {
        super(dataSource);
        this.host = host;
        this.timing = timing;
    }

    public final void process(final TimeRange range, final MetricSink out) {
        final long threshold = this.timing.getStoreInterval();
        // The int cast truncates before the value widens to double: a 60000 ms store interval with
        // 7000 ms polls gives 8, not 8.57.
        final double pollsPerBucket = (int) (threshold / this.timing.getPollInterval());

        // Parameters bind in order: the bucket width twice (floor, then multiply back), the
        // divisor, the inclusive range start and end, then the host id.
        execute("SELECT FROM_MILLIS(FLOOR(TO_MILLIS(created) / ?) * ?) AS created, CAST(COUNT(*) AS DOUBLE) / ? AS value FROM log_item WHERE created BETWEEN ? AND ? AND host_id = ? GROUP BY created ORDER BY 1",
                new Object[] {Long.valueOf(threshold), Long.valueOf(threshold), Double.valueOf(pollsPerBucket), range.getStart(), range.getEnd(), this.host.value}, out);
    }

    public final long getThreshold() {
        return this.timing.getStoreInterval();
    }

    private DataSink timing;
}
