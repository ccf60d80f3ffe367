/*
 * Performs the destructive maintenance on stored data. deleteAllData empties the custom item, log
 * item, open table snapshot, slow query and query example tables, has every other injected store
 * reset its ids or contents, and finishes with flushCaches. deleteRange instead removes only rows
 * whose timestamp falls inside a TimeRange. Every collaborator arrives through an @Inject setter,
 * and both operations dereference them, so all setters must have run before either is called.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DataManager {

	private final Logger log;

	private SchemaTable schemas;
	private LogItemWriter logItems;
	private Database database;
	private HostCache hosts;
	private OpenTableSnapshotDao openTableSnapshots;
	private DataSink settings;
	private CommandTableDefinition commands;
	private SlowQueryDao slowQueries;
	private QueryExampleDao queryExamples;
	private TableDao tables;
	private MetricsStore metricsStore;
	private QueryHashCache queries;
	private UserDao users;
	private DataCache dataCache;

	public DataManager(){
		log = Logger.getLogger( getClass() );
	}

	@Inject
	public void setDataCache(DataCache dataCache)
	{
		this.dataCache = dataCache;
	}

	@Inject
	public void setQueryExamples(QueryExampleDao queryExamples)
	{
		this.queryExamples = queryExamples;
	}

	@Inject
	public void setSettings(DataSink settings)
	{
		this.settings = settings;
	}

	@Inject
	public void setCommands(CommandTableDefinition commands)
	{
		this.commands = commands;
	}

	@Inject
	public void setSlowQueries(SlowQueryDao slowQueries)
	{
		this.slowQueries = slowQueries;
	}

	@Inject
	public void setHosts(HostCache hosts)
	{
		this.hosts = hosts;
	}

	@Inject
	public void setQueries(QueryHashCache queries)
	{
		this.queries = queries;
	}

	@Inject
	public void setSchemas( SchemaTable schemas )
	{
		this.schemas = schemas;
	}

	@Inject
	public void setMetricsStore( MetricsStore metricsStore )
	{
		this.metricsStore = metricsStore;
	}

	@Inject
	public void setTables( TableDao tables )
	{
		this.tables = tables;
	}

	@Inject
	public void setUsers( UserDao users )
	{
		this.users = users;
	}

	@Inject
	public void setLogItems(LogItemWriter logItems)
	{
		this.logItems = logItems;
	}

	@Inject
	public void setOpenTableSnapshots(OpenTableSnapshotDao openTableSnapshots)
	{
		this.openTableSnapshots = openTableSnapshots;
	}

	@Inject
	public void setDatabase(Database database)
	{
		this.database = database;
	}

	private void deleteAllData() {
		log.debug( "Deleting all data..." );


		//custom items
		new QueryRunner( database.dataSource ).update( "TRUNCATE TABLE custom_item_value" );


		// Each table is reached through the dataSource of the store that owns it, not through one
		// shared source.
		QueryRunner logItemRunner = new QueryRunner( logItems.dataSource );
		logItemRunner.update( "TRUNCATE TABLE log_item" );
		// Each TRUNCATE is paired with RESTART WITH 1 on the identity column, so the next inserted
		// row gets id 1 again.
		logItemRunner.update( "ALTER TABLE log_item ALTER COLUMN log_item_id RESTART WITH 1" );


		QueryRunner snapshotRunner = new QueryRunner( openTableSnapshots.dataSource );
		snapshotRunner.update( "TRUNCATE TABLE open_table_snapshot" );
		snapshotRunner.update( "ALTER TABLE open_table_snapshot ALTER COLUMN id RESTART WITH 1" );


		QueryRunner slowQueryRunner = new QueryRunner( slowQueries.dataSource );
		slowQueryRunner.update( "TRUNCATE TABLE slow_query" );
		slowQueryRunner.update( "ALTER TABLE slow_query ALTER COLUMN slow_query_id RESTART WITH 1" );


		// Stores whose tables are not truncated above reset through their own methods rather than
		// raw SQL.
		commands.resetIds();

		database.reset();

		hosts.resetIds();
		queries.initIdColumn();

		queryExamples.jdbcTemplate.update( "TRUNCATE TABLE query_example" );
		queryExamples.jdbcTemplate.update( "ALTER TABLE query_example ALTER COLUMN query_example_id RESTART WITH 1" );
		queryExamples.jdbcTemplate.update( "TRUNCATE TABLE slowest_query_example" );


		schemas.deleteSchema();
		metricsStore.clear();

		tables.initIdColumn();

		users.clearUsers();

		// Flushing comes last so that no in-memory cache still holds entries for rows deleted
		// above.
		flushCaches();
	}


	/**
	 * BETWEEN is inclusive at both ends, so rows stamped exactly at range.getStart() or
	 * range.getEnd() are deleted too; slow queries are matched on start_time, the others on
	 * created. Unlike deleteAllData, this method does not call flushCaches.
	 */
	public final void deleteRange( TimeRange range ) {
		log.debug( "Deleting range "+range+"..." );

		QueryRunner queryRunner = new QueryRunner( database.dataSource );
		queryRunner.update( "DELETE FROM custom_item_value WHERE created BETWEEN ? AND ?",
				range.getStart(),
				range.getEnd() );

		queryRunner = new QueryRunner( logItems.dataSource );
		queryRunner.update( "DELETE FROM log_item WHERE created BETWEEN ? AND ?",
				range.getStart(),
				range.getEnd() );

		queryRunner = new QueryRunner( openTableSnapshots.dataSource );
		queryRunner.update( "DELETE FROM open_table_snapshot WHERE created BETWEEN ? AND ?",
				range.getStart(),
				range.getEnd() );

		queryRunner = new QueryRunner( slowQueries.dataSource );
		queryRunner.update( "DELETE FROM slow_query WHERE start_time BETWEEN ? AND ?",
				range.getStart(),
				range.getEnd() );

		// Query examples are not deleted by a statement here: the ids of examples executed within
		// the range are selected and handed to an OrphanExampleCleaner built on queryExamples.
		queryExamples.jdbcTemplate.query(
				"SELECT query_example_id FROM query_example WHERE execution_date BETWEEN ? AND ?",
				new Object[]{ range.getStart(), range.getEnd() },
				new OrphanExampleCleaner( queryExamples ) );
	}

	/**
	 * Clears in-memory state in the stores, the project settings and the data cache entries.
	 */
	public final void flushCaches() {
		log.debug( "Flushing caches..." );

		database.clearCache();
		commands.clearCache();

		database.clearCache();
		hosts.clearCache();

		queries.clearCache();
		schemas.clearCache();

		metricsStore.clearCache();

		tables.clearCache();
		users.clearCache();

		settings.flush();
		dataCache.entries.clear();

	}

}
