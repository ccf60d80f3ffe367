package unnamed;

import foxtrot.Job;

/**
 * Reads the time of the last update check away from the event thread.
 */
final class UpdateCheckJob extends Job {
	private UpdateChecker owner;

	UpdateCheckJob(UpdateChecker owner) {
		this.owner = owner;
	}

	public final Object run() {
		return owner.sessionInfo.getLastCheckDate();
	}
}
