package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class QueryExampleDao {
    private Logger logger = Logger.getLogger(getClass());

	private DataSource dataSource;

	public QueryRunner jdbcTemplate;

	private RowMapper rowMapper = new QueryExampleRowMapper();

	@Inject
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		// jdbcTemplate exists only after the data source is injected.
		jdbcTemplate = new QueryRunner(this.dataSource);
	}

	/**
	 * Resets all state in this data model.
	 */
	public final void clearAll() {
		// The id column restarts at 1 only after the table is emptied. The slowest table is
		// cleared too, since it holds example ids.
		jdbcTemplate.update("TRUNCATE TABLE query_example");
		jdbcTemplate.update("ALTER TABLE query_example ALTER COLUMN query_example_id RESTART WITH 1");
		jdbcTemplate.update("TRUNCATE TABLE slowest_query_example");
	}

	/**
	 * Inserts the given instance into the database.
	 * Also sets the exampleId of the instance to the generated id.
	 * @param qe
	 * @return QueryKey the generated id of this insert
	 */
	public final QueryKey insert(QueryExample qe) {
		QueryRunner jdbc = this.jdbcTemplate;
		String sql = "INSERT INTO query_example (query_id, query_text, schema_id, millis, rating, execution_date, rate_date) VALUES(?, ?, ?, ?, ?, ?, ?)";
		Object[] args = new Object[] {
				qe.getQuery().id, qe.getQueryText(), qe.getSchema().value,
				qe.getMillis(), formatRating(qe.getRating()),
				qe.getExecutionDate(), qe.getRateDate() };
		List<Integer> generatedKeys = new ArrayList<Integer>();
		
		// The callback collects generated keys into the list.
		jdbc.query(sql, args, new InsertKeysCallback(jdbc, sql, args, generatedKeys));

		Integer generated = !generatedKeys.isEmpty() ? generatedKeys.get(0) : null;
		// At least one generated key is expected here.
		QueryKey exampleId = new QueryKey(generated.intValue());

		// The id must be set before recordSlowest, which stores qe.getExampleId().id.
		qe.setExampleId(exampleId);

		recordSlowest(qe);

		return exampleId;
	}

	public final void recordSlowest(QueryExample qe) {
		QueryExample example = findSlowest(qe.getQuery(), qe.getSchema(), false);
		// A strictly greater time is needed, so a tie keeps the existing slowest entry.
		if (example == null || qe.getMillis() > example.getMillis()) {
			String sql = "MERGE INTO slowest_query_example (query_id, schema_id, millis, query_example_id) VALUES (?, ?, ?, ?)";
			// This builds its own QueryRunner from dataSource instead of using jdbcTemplate.
			new QueryRunner(dataSource).update(sql, new Object[] {qe.getQuery().id, qe.getSchema().value, qe.getMillis(), qe.getExampleId().id});
		}

	}

	public static String formatRating(ExplainResult rating) {
		if (rating == null) return null;

		return rating.toString();
	}

	public final void update(QueryExample qe) {
		// Updates need an existing id.
		if (qe.getExampleId() == null) {
			throw new IllegalArgumentException("qe must have an id: " + qe);
		}

		jdbcTemplate.update("UPDATE query_example SET query_id=?, query_text=?, schema_id=?, millis=?, rating=?, execution_date=?, rate_date=? WHERE query_example_id=?",
				qe.getQuery().id, qe.getQueryText(), qe.getSchema().value, qe.getMillis(), formatRating(qe.getRating()),
				qe.getExecutionDate(), qe.getRateDate(), qe.getExampleId().id);

		recordSlowest(qe);
	}

	public final QueryExample findById(QueryKey id, boolean includeQueryText) {
		StringBuilder sql = baseSelect(includeQueryText);
		sql.append(" WHERE qe.query_example_id = ?");
		return (QueryExample) jdbcTemplate.queryForObject(sql.toString(),	new Object[] { id.id }, rowMapper);
	}

	public final QueryExample findSlowest(CacheKey2 query, SchemaId schema, boolean includeQueryText) {
		// Query text is never loaded here, whatever includeQueryText says.
		StringBuilder sql = baseSelect(false);
		sql.append(" JOIN slowest_query_example sqe ON(qe.query_example_id = sqe.query_example_id)");
		sql.append(" WHERE sqe.query_id = ? AND sqe.schema_id = ?");
		return (QueryExample) jdbcTemplate.queryForObject(sql.toString(), new Object[] {query.id, schema.value}, rowMapper);
	}

	/**
	 * Base SQL for finding a QueryExample instance, either singly or as part of a list.
	 * @param viewResult whether the query text is selected
	 * @return
	 */
	private static StringBuilder baseSelect(boolean viewResult) {
		StringBuilder sql = new StringBuilder("SELECT qe.query_example_id, qe.millis, qe.query_id, qe.schema_id," +
				" qe.rating, qe.execution_date, qe.rate_date");
		if (viewResult) {
			sql.append(", qe.query_text");
		}
		else {
			// Selecting NULL keeps the same column set, so one row mapper serves both cases.
			sql.append(", NULL AS query_text");
		}
		sql.append(" FROM query_example qe");
		return sql;
	}

	/**
	 * Inserts the given instance if and only if it is slower than the current slowest entry for this query category.
	 * The current slowest entry retrieved will not have its query text populated, and therefore should not be used
	 * as the basis for updates.
	 */
	public final void recordIfSlower(QueryExample qe) {
		QueryExample slowest = findSlowest(qe.getQuery(), qe.getSchema(), false);
		// insert calls recordSlowest again, which repeats the slowest lookup.
		if (slowest == null || slowest.getMillis() < qe.getMillis()) {
			insert(qe);
		}
	}

	/**
	 * Passes the ids of all entries executed within the given range to an OrphanExampleCleaner.
	 */
	public final void findByDateRange(TimeRange range) {
		QueryRunner jdbc = this.jdbcTemplate;
		// BETWEEN includes both the start and the end of the range.
		String sql = "SELECT query_example_id FROM query_example WHERE execution_date BETWEEN ? AND ?";
		Object[] args = new Object[] {range.getStart(), range.getEnd()};
		jdbc.query(sql, args, new OrphanExampleCleaner(this));
	}
}
