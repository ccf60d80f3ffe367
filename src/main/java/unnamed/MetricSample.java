package unnamed;

/**
 * Immutable; rate is exposed, while value and timestamp are only readable inside this class.
 */
public final class MetricSample {

    public final SortableEntry source;

    private final double value;

    public final double rate;

    private final long timestamp;

    public MetricSample(SortableEntry source, double value, double rate, long timestamp) {
        this.source = source;
        this.value = value;
        this.rate = rate;
        this.timestamp = timestamp;
    }

    private double getValue() {
        return value;
    }

    public final double getRate() {
        return rate;
    }

    public final SortableEntry getSource() {
        return source;
    }

    private long getTimestamp() {
        return timestamp;
    }
}
