package unnamed;

import foxtrot.Task;

/**
 * At start-up: opens the working files left behind by a crash, returned as a ConnectionHolder.
 */
final class LoadTask extends Task {
	private ConfigurationStore settings;

	LoadTask(ConfigurationStore settings) {
		this.settings = settings;
	}

	@Override
	public final Object run() {
		return ProjectManager.openDataSource(settings, false);
	}
}
