package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import foxtrot.Job;

/**
 * Scores the "threads connected" counter of the users with the most threads in the range by their
 * average number of threads, highest first, at most 10 of them.
 */
final class ConsQueryJob extends Job {
	private ConsQuery owner;
	private TimeRange range;

	ConsQueryJob(ConsQuery owner, TimeRange range) {
		this.owner = owner;
		this.range = range;
	}

	public final Object run() {
		ArrayList items = new ArrayList();
		for (Iterator i = owner.source.findTopUsers(this.range, 10).iterator(); i.hasNext();) {
			Sample sample = (Sample) i.next();
			ScoredItem item = new ScoredItem();
			item.name = "User " + sample.user.key + " threads connected";
			item.score = sample.ratio;
			items.add(item);
		}
		Collections.sort(items);
		return items;
	}
}
