package unnamed;

import foxtrot.Task;

/**
 * Creates a fresh, empty project database and returns its pool.
 */
final class ReloadTask extends Task {
	private ProjectManager projectManager;

	ReloadTask(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	@Override
	public final Object run() {
		return ProjectManager.initLocalDataSource(projectManager.settings, false);
	}
}
