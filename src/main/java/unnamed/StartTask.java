package unnamed;

import foxtrot.Task;

/**
 * At start-up: deletes any working files left behind and opens a fresh project database,
 * returned as a ConnectionHolder.
 */
final class StartTask extends Task {
	private ConfigurationStore settings;

	StartTask(ConfigurationStore settings) {
		this.settings = settings;
	}

	@Override
	public final Object run() {
		ProjectManager.cleanWorkingDir();
		return ProjectManager.openDataSource(settings, false);
	}
}
