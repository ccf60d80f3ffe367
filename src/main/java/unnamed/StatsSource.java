package unnamed;

import java.util.List;

/**
 * The tables with the most hits in a time range, as Measurements, at most limit of them.
 */
public interface StatsSource {
    public List findTopTables(TimeRange range, int limit);
}
