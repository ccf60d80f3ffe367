package unnamed;

/**
 * Immutable value sampled at a timestamp from a source; slot is stored but only reachable through
 * the private getter.
 */
public final class DataPoint
{
    public final KnownCommands source;
    private final int slot;
    public final double value;
    public final long timestamp;

    public DataPoint(KnownCommands knowncommands, int i, double d, long l)
    {
        source = knowncommands;
        slot = i;
        value = d;
        timestamp = l;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    private int getSlot()
    {
        return slot;
    }

    public final double getValue()
    {
        return value;
    }

    public final KnownCommands getSource()
    {
        return source;
    }
}
