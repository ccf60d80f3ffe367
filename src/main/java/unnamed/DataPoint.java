package unnamed;

/**
 * Immutable result row: a state, its hit count, the hit ratio and the time in milliseconds; hits
 * is stored but only reachable through the private getter.
 */
public final class DataPoint
{
    public final KnownCommands state;
    private final int hits;
    public final double ratio;
    public final long millis;

    public DataPoint(KnownCommands state, int hits, double ratio, long millis)
    {
        this.state = state;
        this.hits = hits;
        this.ratio = ratio;
        this.millis = millis;
    }

    public final long getMillis()
    {
        return millis;
    }

    private int getHits()
    {
        return hits;
    }

    public final double getRatio()
    {
        return ratio;
    }

    public final KnownCommands getState()
    {
        return state;
    }
}
