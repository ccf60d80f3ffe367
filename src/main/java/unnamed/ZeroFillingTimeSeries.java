/*
 * Fills gaps in a time series with zero values at a fixed step from the range start to its end,
 * and passes every point on to the attached downstream sink.
 */
package unnamed;

import java.util.Date;

public final class ZeroFillingTimeSeries implements MetricSink {

  private final long endTime;
  private long cursor;
  private final long step;
  private MetricSink downstream;

	public ZeroFillingTimeSeries(TimeRange range, long step) {
		cursor = range.getStart().getTime();
		this.endTime = range.getEnd().getTime();
		this.step = step;
	}
	
	@Override
	public final void add(Date time, double value) {
		// For example, with start 0, step 10 and a value at 35, zeros go out at 0, 10, 20 and 30,
		// then 35 itself, and the cursor moves to 45.
		while (cursor < time.getTime()) {
			downstream.add(new Date(cursor), 0);
			cursor += step;
		}
		downstream.add(time, value);
		// A value at or before the cursor gets no padding, and the cursor is reset to one step
		// after it.
		cursor = time.getTime() + step;
	}

	@Override
	public final void flush() {
		// Pads with zeros up to the end time inclusive, then flushes downstream.
		while (cursor <= endTime) {
			downstream.add(new Date(cursor), 0);
			cursor += step;
		}		
		downstream.flush();
	}

	/**
	 * attach() must come before add or flush. Later calls pass the target on, so the sinks form
	 * a chain.
	 */
	@Override
	public final void attach(MetricSink sink) {
		if (downstream != null) {
			downstream.attach(sink);
		} else {
			downstream = sink;
		}						
	}

}
