/*
 * Collapses runs of equal values before the next sink in a chain. The first sample of a run is
 * forwarded at once. Repeats are held back, and only the last repeat is forwarded, when the value
 * changes or on flush. For example, 5, 5, 5, 7 at t1 to t4 reaches the next sink as (t1,5),
 * (t3,5), (t4,7).
 */
package unnamed;

import java.util.Date;

public final class DuplicateValueFilter implements MetricSink {

    private MetricSink next;

    private double lastValue = -47116.0;

    private boolean hasPending = false;

    private Date pendingDate;

    @Override
    public final void add(Date time, double val) {
        if(val == lastValue) {
            hasPending = true;
            pendingDate = time;
            return;
        }
        if(hasPending) {
            next.add(pendingDate, lastValue);
            hasPending = false;
        }
        lastValue = val;
        next.add(time, lastValue);
    }

    @Override
    public final void flush() {
        if(hasPending) {
            next.add(pendingDate, lastValue);
            hasPending = false;
        }
        next.flush();
    }

    @Override
    public final void attach(MetricSink sink) {
        // Appends the sink at the end of the chain by delegating down it; add and flush need a
        // sink attached first.
        if(this.next != null) {
            this.next.attach(sink);
            return;
        }
        this.next = sink;
    }

}
