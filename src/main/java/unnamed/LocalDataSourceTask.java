package unnamed;

import foxtrot.Task;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Initializes the local application datasource and upgrades its schema.
 * Note that this is NOT the project datasource, but the application datasource.
 */
final class LocalDataSourceTask extends Task
{
	private final AppLauncher app;
	
	LocalDataSourceTask(AppLauncher app) { this.app = app; }

	/**
	 * Runs on the Foxtrot worker thread. The pool is returned only after the APP schema upgrade,
	 * and upgrade failures dispose the pool and propagate to Worker.post.
	 */
	@Override
	public final Object run()
	{
		app.log.debug("Initializing local app data source.");
		String localDataSourceName = "app";
		JdbcConnectionPool pool = ConnectionPoolFactory.createPool(localDataSourceName, true);

		// Upgrade and/or initialize app database
		app.log.debug("Checking schema version.");
		DatabaseUpgrader upgrader = new DatabaseUpgrader("APP", "PUBLIC", "res/db/upgrades/app/", pool);
		try {
			upgrader.upgrade();
		} catch (RuntimeException e) {
			pool.dispose();
			throw e;
		}
		return pool;
	}
}
