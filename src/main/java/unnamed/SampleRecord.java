package unnamed;

import java.util.Date;

/**
 * Mutable holder for one sample. The public fields and the accessors touch the same values.
 * Nothing checks that endTime follows startTime.
 */
public final class SampleRecord {
	public Date timestamp;
	public long startTime;

	public long endTime;

	public StateId owner;

	public QueryKey details;

	public final StateId getOwner() {
		return owner;
	}

	public final void setOwner(final StateId owner) {
		this.owner = owner;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setStartTime(final long startTime) {
		this.startTime = startTime;
	}

	public final Date getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(final Date timestamp) {
		this.timestamp = timestamp;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final void setEndTime(final long endTime) {
		this.endTime = endTime;
	}

	public final void setDetails(final QueryKey details) {
		this.details = details;
	}

	public final QueryKey getDetails() {
		return details;
	}
}
