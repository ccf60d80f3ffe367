/*
 * Stores tracked process list entries as rows of log_item. writeAll splits the list into chunks of
 * up to BATCH_SIZE, and writeBatch turns each chunk into one multi-row INSERT with bound
 * parameters. truncate and deleteBetween remove rows. Each statement runs through a new
 * QueryRunner over the data source from setDataSource, so that setter must be called before any
 * write.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Writes log entries into the log_item table in batches.
 */
public class LogItemWriter {
	
	private Logger logger;
	
	DataSource dataSource;
	
	/**
	 * Number of rows written per insert statement.
	 */
	private static final int BATCH_SIZE = 50;

	public LogItemWriter() {
		Logger.getLogger(getClass());
	}
	
	@Inject
	public void setDataSource(DataSource source) {
		this.dataSource = source;
	}
	
	/**
	 * Writes all items using multiple row inserts of up to BATCH_SIZE rows each.
	 */
	public final void writeAll(final List items) {
		
		// Items collect here until a full batch is sent. For 120 items the loop sends 50 and 50,
		// and the final check sends the remaining 20; an empty list sends nothing.
		List subList = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Object obj = items.get(i);
			subList.add(obj);
			
			if (subList.size() == BATCH_SIZE) {
				writeBatch(subList);
				subList.clear();
			}
		}
		if (subList.size() > 0)
			writeBatch(subList);
	}
	
	private void writeBatch(final List items) {
		final StringBuffer sb = new StringBuffer();
		boolean isInitial = true;
		final List objects = new ArrayList();
		
		sb.append("INSERT INTO log_item (thread_id, user_id, host_id, port, schema_id, "
					+ "command_id, time, state_id, query_id, created) VALUES ");

		for (Iterator i = items.iterator(); i.hasNext(); ) {
			final TrackedBuffer e = (TrackedBuffer) i.next();
			// Each row group after the first gets a leading comma, giving VALUES (...), (...).
			if (isInitial == false)
				sb.append(", ");
			
			isInitial = false;
			sb.append("(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			// Ten values are bound per item in the order of the column list, and the entry id
			// fills thread_id.
			objects.add(Long.valueOf(e.getId()));
			objects.add(e.getUser().value);
			objects.add(e.getHost().value);
			objects.add(Integer.valueOf(e.getPort()));
			objects.add(e.getSchema().value);
			objects.add(e.getCommand().id);
			objects.add(Integer.valueOf(e.getTime()));
			objects.add(e.getState().value);
			objects.add(e.getQuery().id);
			objects.add(e.getCreated()); 
		}
		new QueryRunner(dataSource).update(sb.toString(), objects.toArray());
	}
	
	/**
	 * Clear all items in the table
	 */
	public final void truncate() {
		final QueryRunner qr = new QueryRunner(this.dataSource);
		qr.update("TRUNCATE TABLE log_item");
		// Runs after the truncate so that new rows are numbered from 1 again.
		qr.update("ALTER TABLE log_item ALTER COLUMN log_item_id RESTART WITH 1");
	}
	
	public final void deleteBetween(TimeRange period) {
		final String sql = "DELETE FROM log_item "
				+ "WHERE created BETWEEN ? AND ?";
		new QueryRunner(dataSource).update(sql,
				new Object[] { period.getStart(), period.getEnd() });
	}
}
