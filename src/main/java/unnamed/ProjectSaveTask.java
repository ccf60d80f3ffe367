/*
 * A Foxtrot task that deactivates and disconnects the connection holder, backs the database up to
 * the file through its delegate, then reactivates the holder.
 */
package unnamed;

import foxtrot.Task;

import java.io.File;

final class ProjectSaveTask extends Task
{
	private ConnectionHolder database;
	private File file;
	private ProjectManager projectManager;

	ProjectSaveTask(ConnectionHolder database, File file)
	{
		this.database = database;
		this.file = file;
		
	}

	/* (non-Javadoc)
	 * @see foxtrot.Job#run()
	 */
	@Override
	public final Object run()
	{
		database.setActive(false);

		database.disconnect();
		ProjectManager.logger.info("Saving project to " + file.getAbsolutePath());
		QueryRunner runner = new QueryRunner(database.delegate);
		// In H2, CHECKPOINT SYNC writes the pending changes to disk before BACKUP TO copies the
		// files.
		runner.execute("CHECKPOINT SYNC");
		runner.execute("BACKUP TO ?", file.getAbsolutePath());

		database.setActive(true);
		return null;
	}

}
