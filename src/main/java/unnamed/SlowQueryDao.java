/*
 * Inserts into, empties and prunes the slow_query table, opening a new QueryRunner over the
 * injected data source for each call.
 */
package unnamed;

import javax.sql.DataSource;

/**
 * A data access object for the slow_query table.
 */
public class SlowQueryDao {
	
	public DataSource dataSource;

	@Inject
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}
	
	public final void insert(final SampleRecord record) {
		final QueryRunner runner = new QueryRunner(this.dataSource);
		
		// slow_query_id is given as NULL so the database assigns it, and the other five columns
		// are bound from the record.
		final String sql = "INSERT INTO slow_query (slow_query_id, query_example_id, "
						+ "start_time, millis, thread_id, longest_state_id) "
						+ "VALUES (NULL, ?, ?, ?, ?, ?)";
		// Bind order follows the column list.
		final Object[] vars = new Object[] { record.exampleId.id,
				record.startTime, record.millis, 
				record.threadId, record.longestStateId.value };
		runner.update(sql, vars);
	}
	
	public final void truncate() {
		final QueryRunner qr = new QueryRunner(this.dataSource);
		qr.update("TRUNCATE TABLE slow_query");
		// Runs after the truncate so that ids restart at 1.
		qr.update("ALTER TABLE slow_query ALTER COLUMN slow_query_id RESTART WITH 1");
	}
	
	/**
	 * Clear all <code>SlowQuery</code> records between the designated period.
	 */
	public final void deleteBetween(TimeRange period) {
		final String sql = "DELETE FROM slow_query "
				+ "WHERE start_time BETWEEN ? AND ?";
		// BETWEEN includes both the start and the end of the period.
		new QueryRunner(dataSource).update(sql,
				new Object[] { period.getStart(), period.getEnd() });
	}
}
