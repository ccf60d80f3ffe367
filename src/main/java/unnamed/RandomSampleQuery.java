/*
 * Produces random values in [0, 5) every 100 ms across the range and feeds them to the sink. It
 * does not use the data source.
 */
package unnamed;

import java.util.Date;

import javax.sql.DataSource;

/**
 * Generates random sample data without running any queries.
 */
public final class RandomSampleQuery extends AbstractDbTask {

    private RandomSampleQuery(final DataSource dataSource) {
        super(dataSource);
    }

    public final void process(final TimeRange range, final MetricSink out) {
        final long intervalMillis = 100L;
        final double maxValue = 5.0;

        // Both ends are inclusive: a range from 0 to 250 ms yields points at 0, 100 and 200. An
        // end before the start yields none.
        for (long time = range.getStart().getTime(); time <= range.getEnd().getTime(); time += intervalMillis) {
            final double value = Math.random() * maxValue;
            final Date pointTime = new Date(time);
            out.add(pointTime, value);
        }
    }

    public final long getThreshold() {
        return 100L;
    }
}
