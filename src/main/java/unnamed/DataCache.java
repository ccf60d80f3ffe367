package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.jfree.data.time.TimeSeries;

/**
 * Reads the recorded data of the project for the chart: the data range, each series over a time
 * range, and the names of all series. Series are cached for the last window asked for.
 */
public class DataCache implements StatsSource {

    private static final String TABLE_PREFIX = "Table ";

    /** Series of the last window, keyed by [SeriesKey, moving average]. */
    public final Map entries = new HashMap();
    private TimeRange window;

    private DataSource dataSource;
    private DataSink settings;
    private Database metrics;
    private TableDao tables;

    @Inject
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Inject
    public void setSettings(DataSink settings) {
        this.settings = settings;
    }

    @Inject
    public void setMetrics(Database metrics) {
        this.metrics = metrics;
    }

    @Inject
    public void setTables(TableDao tables) {
        this.tables = tables;
    }

    /**
     * The span from the first to the last stored sample, or TimeRange.EMPTY when there is none.
     * The stored data may have changed, so the series cache is dropped.
     */
    public TimeRange getData() {
        entries.clear();
        DateRange range = new DateRange();
        QueryRunner runner = new QueryRunner(dataSource);
        String[] tableNames = { "custom_item_value", "log_item", "open_table_snapshot" };
        for (String table : tableNames) {
            for (Object row : runner.query("SELECT MIN(created), MAX(created) FROM " + table, new Object[0], DATES)) {
                for (Date date : (Date[]) row) {
                    range.include(date);
                }
            }
        }
        return range.first == null ? TimeRange.EMPTY : new TimeRange(range.first, range.last);
    }

    /**
     * The series of the key over the range, averaged into buckets of the query's threshold, with
     * gaps filled with zeros and smoothed by a moving average of the given number of points (0 for
     * none).
     */
    public TimeSeries get(TimeRange range, SeriesKey key, int movingAverage) {
        if (!range.equals(window)) {
            entries.clear();
            window = range;
        }
        List entryKey = Arrays.asList(key, movingAverage);
        TimeSeries series = (TimeSeries) entries.get(entryKey);
        if (series == null) {
            AbstractDbTask query = createQuery(key.name);
            MetricSink chain = new BucketAverager(range, query.getThreshold());
            chain.attach(new ZeroFillingTimeSeries(range, query.getThreshold()));
            if (movingAverage > 0) {
                chain.attach(new MovingAverageSink(movingAverage));
            }
            chain.attach(new DuplicateValueFilter());
            series = new TimeSeries(key.name);
            chain.attach(new TimeSeriesAggregator(series));
            query.process(range, chain);
            entries.put(entryKey, series);
        }
        return series;
    }

    private AbstractDbTask createQuery(String name) {
        if (MySqlStatusNames.tableTotalUsage.equals(name)) {
            return new OpenTableSnapshotQuery2(dataSource, settings);
        }
        if (name.startsWith(TABLE_PREFIX)) {
            TableRecord table = (TableRecord) tables.getOrCreate(name.substring(TABLE_PREFIX.length()));
            return new OpenTableSnapshotQuery(dataSource, table, settings);
        }
        return new CustomItemQuery(dataSource, ((Metric) metrics.getOrCreate(name)).item, settings);
    }

    /**
     * Every series that can be drawn: the recorded values by name, then the open tables.
     */
    public List getSeriesKeys() {
        QueryRunner runner = new QueryRunner(dataSource);
        List keys = new ArrayList(runner.query("SELECT name FROM custom_item ORDER BY name", new Object[0], NAMES));
        List tableKeys = runner.query("SELECT name FROM table_ ORDER BY name", new Object[0], NAMES);
        if (!tableKeys.isEmpty()) {
            keys.add(new SeriesKey(MySqlStatusNames.tableTotalUsage));
        }
        for (Object table : tableKeys) {
            keys.add(new SeriesKey(TABLE_PREFIX + ((SeriesKey) table).name));
        }
        return keys;
    }

    /** The registries the top lists resolve their ids through. */
    public Repositories repositories;

    @Inject
    public void setRepositories(Repositories repositories) {
        this.repositories = repositories;
    }

    /**
     * Top queries over the range: hits per schema, user and query, keeping only the states in
     * onlyStates and dropping those in exceptStates (null for no such condition).
     */
    public List findTop(TimeRange range, int limit, List onlyStates, List exceptStates) {
        List args = new ArrayList(Arrays.asList(range.getStart(), range.getEnd()));
        String where = "";
        if (onlyStates != null) {
            where += " AND state_id IN (SELECT state_id FROM state WHERE name IN (" + marks(onlyStates.size()) + "))";
            args.addAll(onlyStates);
        }
        if (exceptStates != null) {
            where += " AND state_id NOT IN (SELECT state_id FROM state WHERE name IN (" + marks(exceptStates.size()) + "))";
            args.addAll(exceptStates);
        }
        args.add(limit);
        return new QueryRunner(dataSource).query("SELECT schema_id, user_id, query_id, COUNT(*) AS hits FROM log_item WHERE created BETWEEN ? AND ?" + where
                + " GROUP BY schema_id, user_id, query_id ORDER BY hits DESC LIMIT ?", args.toArray(), new QueryRowMapper2(repositories, settings.getPollInterval(), samples(range, settings.getPollInterval())));
    }

    /** Top tables: the open-table counts summed per table, over the snapshots of the range. */
    public List findTopTables(TimeRange range, int limit) {
        return new QueryRunner(dataSource).query("SELECT table_id, SUM(open_count) AS hits FROM open_table_snapshot WHERE created BETWEEN ? AND ? GROUP BY table_id ORDER BY hits DESC LIMIT ?",
                new Object[] { range.getStart(), range.getEnd(), limit }, new TableHitRowMapper(repositories, samples(range, settings.getStoreInterval())));
    }

    /** Top schemas. */
    public List findTopSchemas(TimeRange range, int limit) {
        return topOf("schema_id", range, limit, new HitRatioRowMapper(repositories, samples(range, settings.getPollInterval())));
    }

    /** Top states. */
    public List findTopStates(TimeRange range, int limit) {
        return topOf("state_id", range, limit, new HitStatsRowMapper(repositories, samples(range, settings.getPollInterval()), settings.getPollInterval()));
    }

    /** Top client hosts. */
    public List findTopHosts(TimeRange range, int limit) {
        return topOf("host_id", range, limit, new HostRowMapper(repositories, samples(range, settings.getPollInterval()), settings.getPollInterval()));
    }

    /** Top users. */
    public List findTopUsers(TimeRange range, int limit) {
        final double divisor = samples(range, settings.getPollInterval());
        final long millisPerHit = settings.getPollInterval();
        return topOf("user_id", range, limit, new RowMapper() {
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                int hits = rs.getInt("hits");
                return new Sample((KeyedItem2) repositories.users.getById(new Item(rs.getInt("user_id"))), hits, hits / divisor, hits > 1 ? (long) hits * millisPerHit : 0L);
            }
        });
    }

    /** Process-list rows per value of the column over the range, most first. */
    private List topOf(String column, TimeRange range, int limit, RowMapper mapper) {
        return new QueryRunner(dataSource).query("SELECT " + column + ", COUNT(*) AS hits FROM log_item WHERE created BETWEEN ? AND ? GROUP BY " + column
                + " ORDER BY hits DESC LIMIT ?", new Object[] { range.getStart(), range.getEnd(), limit }, mapper);
    }

    /** The number of samples taken in the range at the interval, a part interval counted whole, at least 1. */
    private static double samples(TimeRange range, long interval) {
        return Math.max(1, Math.ceil((double) range.getDuration() / interval));
    }

    private static String marks(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        return marks.toString();
    }

    private static final RowMapper DATES = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Date[] dates = new Date[2];
            for (int i = 0; i < 2; i++) {
                if (rs.getTimestamp(i + 1) != null) {
                    dates[i] = new Date(rs.getTimestamp(i + 1).getTime());
                }
            }
            return dates;
        }
    };

    private static final RowMapper NAMES = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            return new SeriesKey(rs.getString(1));
        }
    };
}
