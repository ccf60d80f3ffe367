package unnamed;

import foxtrot.Job;

/**
 * Loads the users with the most threads in the range, as Samples, at most 5 of them.
 */
final class UserSamplesJob extends Job {
	private UserThreadsReport owner;
	private TimeRange range;

	UserSamplesJob(UserThreadsReport owner, TimeRange range) {
		this.owner = owner;
		this.range = range;
	}

	public final Object run() {
		return owner.users.findTopUsers(this.range, 5);
	}
}
