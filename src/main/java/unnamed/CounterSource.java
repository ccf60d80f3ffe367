package unnamed;

/**
 * A chart preset of counters; the same as AbstractLoadMetric.
 */
public abstract class CounterSource extends AbstractLoadMetric {
}
