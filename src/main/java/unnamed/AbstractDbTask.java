package unnamed;

import javax.sql.DataSource;

import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesDataItem;

/**
 * A task that processes a time range into a MetricSink, using queries on a DataSource.
 */
public abstract class AbstractDbTask {

    private DataSource dataSource;

    public AbstractDbTask(final DataSource ds) {
        this.dataSource = ds;
    }

    private DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * A new runner is made for every call, so no runner is kept between queries.
     */
    private QueryRunner createRunner() {
        return new QueryRunner(this.getDataSource());
    }

    /**
     * Each result row goes to the sink through the row handler. The sink is flushed once, after
     * the last row, even when the query returns no rows.
     */
    protected final void execute(final String sql, final Object[] vars, final MetricSink sink) {
        // each row is passed to the sink through a TimestampValueRowHandler
        this.createRunner().query(sql, vars, new TimestampValueRowHandler(sink));

        sink.flush();
    }

    public abstract void process(TimeRange period, MetricSink sink);

    // prints each item of the series to standard output
    private static void printSeries(TimeSeries s) {
        for (Object o : s.getItems()) {
            TimeSeriesDataItem tsi = (TimeSeriesDataItem)o;
            System.out.println( tsi.getPeriod() + "=" + tsi.getValue());
        }
    }
    
    public abstract long getThreshold();
}
