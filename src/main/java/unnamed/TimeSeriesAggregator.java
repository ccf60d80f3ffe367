/*
 * Last sink in a MetricSink chain: each added point goes straight into the wrapped TimeSeries at
 * millisecond precision, nothing is buffered, and attaching a further sink is refused.
 */
package unnamed;

import java.util.Date;

import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;

public final class TimeSeriesAggregator implements  MetricSink {
	
    @Override
    public final void add(Date time, double value) {
    	// Adding a second value at the same millisecond makes TimeSeries throw SeriesException.
    	series.add(new FixedMillisecond(time), value);
    }
    
    public final TimeSeries series;
    
    public TimeSeriesAggregator(TimeSeries series) {
        this.series = series;
    }

    @Override
    public final void attach(MetricSink delegateTSO) {
    	// Always throws, so this sink can only end a chain.
    	throw new IllegalArgumentException("AggregatorTSOS must be the end of the chain");
    }

    @Override
    public final void flush() {
    }

	public final TimeSeries getSeries() {
		return series;
	}
    
}
