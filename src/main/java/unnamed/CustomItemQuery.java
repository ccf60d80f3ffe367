package unnamed;

import javax.sql.DataSource;

/**
 * Query runner for custom metrics
 * 
 */
public final class CustomItemQuery extends AbstractDbTask
{
    /**
     * The custom item
     * 
     */
    private final CustomItem ci;

    /**
     * The threshold provider
     * 
     */
    private DataSink settings;

    /**
     * Gets the threshold from the time source.
     * 
     * @return the current threshold
     */
    public final long getThreshold()
    {
        // Asks the settings on every call. The constructor stores them unchecked, so a null one
        // fails here.
        return this.settings.getStoreInterval();
    }

    /**
     * Loads the values of the custom item within the given range into the sink
     */
    @Override
    public final void process(final TimeRange range,
                              final MetricSink sink)
    {
        // BETWEEN includes both ends of the range. Because the rows are ordered by created, the
        // sink receives each item's values in time order.
        this.execute("SELECT created, value FROM custom_item_value WHERE custom_item_id = ? "
                + "AND created BETWEEN ? AND ? ORDER BY custom_item_id, created",
                new Object[] { this.ci.id, range.getStart(), range.getEnd() },
                sink);
    }

    /**
     * Creates a new {@code CustomItemQuery} instance
     * 
     */
    public CustomItemQuery(final DataSource dataSource, final CustomItem ci, final DataSink settings)
    {
        super(dataSource);
        this.ci = ci;
        this.settings = settings;
    }
}
