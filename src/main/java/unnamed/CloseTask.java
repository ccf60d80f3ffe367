package unnamed;

import foxtrot.Task;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * Closes the project database: no connection is handed out any more, the pool is closed once
 * every connection is back, and the working files are deleted.
 */
final class CloseTask extends Task {
	private ConnectionHolder holder;

	CloseTask(ProjectManager projectManager, ConnectionHolder holder) {
		this.holder = holder;
	}

	@Override
	public final Object run() {
		holder.setActive(false);
		holder.disconnect();
		((JdbcConnectionPool) holder.delegate).dispose();
		ProjectManager.cleanWorkingDir();
		return null;
	}
}
