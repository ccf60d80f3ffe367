package unnamed;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.DataSource;

/**
 * The recording settings of the current project, kept in its project_setting table: the sample
 * interval, the snapshot interval, the slow query threshold and the data retention timeframe, all
 * in milliseconds. Values are read once and kept until flush(), which a switch of project calls.
 */
public class DataSink {
	private static final String sampleIntervalKey = "sample_interval_millis";
	private static final String snapshotIntervalKey = "snapshot_interval_millis";
	private static final String slowQueryThresholdKey = "slow_query_threshold_millis";
	private static final String retentionKey = "data_retention_timeframe";

	private DataSource dataSource;
	private HashMap values = null;

	@Inject
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/** Drops the values read so far, so the next read goes to the current project. */
	public final synchronized void flush() {
		values = null;
	}

	private synchronized long get(String name) {
		if (values == null) {
			final HashMap result = new HashMap();
			new QueryRunner(dataSource).query("SELECT name, value FROM project_setting", new Object[0], new RowMapper2() {
				public void mapRow(ResultSet rs, int rowNum) throws SQLException {
					result.put(rs.getString("name"), Long.valueOf(rs.getLong("value")));
				}
			});
			values = result;
		}
		return ((Long) values.get(name)).longValue();
	}

	private synchronized void set(String name, long value) {
		new QueryRunner(dataSource).update("MERGE INTO project_setting (name, value) VALUES (?, ?)", name, Long.valueOf(value));
		if (values != null) {
			values.put(name, Long.valueOf(value));
		}
	}

	public final void setSampleInterval(long millis) {
		set(sampleIntervalKey, millis);
	}

	public final long getPollInterval() {
		return get(sampleIntervalKey);
	}

	public final void setSnapshotInterval(long millis) {
		set(snapshotIntervalKey, millis);
	}

	public final long getStoreInterval() {
		return get(snapshotIntervalKey);
	}

	public final void setSlowQueryThreshold(long millis) {
		set(slowQueryThresholdKey, millis);
	}

	public final long getSlowQueryThreshold() {
		return get(slowQueryThresholdKey);
	}

	public final void setRetentionTimeframe(long millis) {
		set(retentionKey, millis);
	}

	public final long getDataRetentionTime() {
		return get(retentionKey);
	}
}
