package unnamed;

import foxtrot.Task;

import java.io.File;

import org.h2.message.DbException;
import org.h2.tools.Restore;

/**
 * Restore a project database and then point the datasource to the restored project
 */
final class ProjectRestoreTask extends Task
{
	private ProjectManager projectManager;
	private File projectFile;

	ProjectRestoreTask(ProjectManager projectManager, File file) {
		this.projectManager = projectManager;
		this.projectFile = file;
	}

	/* (non-Javadoc)
	 * @see foxtrot.Job#run()
	 */
	@Override
	public final Object run()
	{
		ProjectManager.logger.info("Opening project " + projectFile.getAbsolutePath());
		try
		{
			// Restores into the database directory under the name proj. The H2 v1 tool below is
			// tried only when this throws DbException, and a failure there propagates.
			Restore.execute(projectFile.getAbsolutePath(), AppPaths.getDatabasePath(), "proj", false);
		} catch (DbException e)
		{
			// Could be a H2 v1 database
			org.h2.upgrade.v1_1.tools.Restore.execute(
					projectFile.getAbsolutePath(), AppPaths.getDatabasePath(), "proj", false);
		}
		
		// Runs on the worker thread and returns a new data source over the restored files.
		return ProjectManager.initLocalDataSource(projectManager.settings, true);
	}
}
