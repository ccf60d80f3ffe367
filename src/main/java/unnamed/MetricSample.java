package unnamed;

/**
 * Immutable; ratio is exposed, while hits and millis are only readable inside this class.
 */
public final class MetricSample {

    public final SortableEntry host;

    private final double hits;

    public final double ratio;

    private final long millis;

    public MetricSample(SortableEntry host, double hits, double ratio, long millis) {
        this.host = host;
        this.hits = hits;
        this.ratio = ratio;
        this.millis = millis;
    }

    private double getHits() {
        return hits;
    }

    public final double getRatio() {
        return ratio;
    }

    public final SortableEntry getHost() {
        return host;
    }

    private long getMillis() {
        return millis;
    }
}
