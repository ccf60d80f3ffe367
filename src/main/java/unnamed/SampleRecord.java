/*
 * Mutable holder for one sample's start time, millisecond count, thread id, longest state id and
 * example query key; nothing is validated.
 */
package unnamed;

import java.util.Date;

/**
 * Mutable holder for one sample. The public fields and the accessors touch the same values.
 */
public final class SampleRecord {
	/**
	 * The Date is stored and returned as the same instance, so a caller mutating it changes this
	 * record as well.
	 */
	public Date startTime;
	public long millis;

	public long threadId;

	public StateId longestStateId;

	public QueryKey exampleId;

	public final StateId getLongestStateId() {
		return longestStateId;
	}

	public final void setLongestStateId(final StateId longestStateId) {
		this.longestStateId = longestStateId;
	}

	public final long getMillis() {
		return millis;
	}

	public final void setMillis(final long millis) {
		this.millis = millis;
	}

	public final Date getStartTime() {
		return startTime;
	}

	public final void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	public final long getThreadId() {
		return threadId;
	}

	public final void setThreadId(final long threadId) {
		this.threadId = threadId;
	}

	public final void setExampleId(final QueryKey exampleId) {
		this.exampleId = exampleId;
	}

	public final QueryKey getExampleId() {
		return exampleId;
	}
}
