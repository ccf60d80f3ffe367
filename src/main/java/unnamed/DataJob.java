package unnamed;

import foxtrot.Job;

/**
 * After a switch of project database: drops what the caches hold of the previous one and returns
 * the time range of the data in the new one.
 */
final class DataJob extends Job {
	private ProjectManager projectManager;

	DataJob(ProjectManager projectManager) {
		this.projectManager = projectManager;
	}

	public final Object run() {
		projectManager.dataManager.flushCaches();
		return projectManager.dataCache.getData();
	}
}
