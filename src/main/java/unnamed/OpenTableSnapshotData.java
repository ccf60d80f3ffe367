/*
 * Value holder for one open-table snapshot: its list of entries, a timestamp and a duration, set
 * once through final fields that are also public.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public final class OpenTableSnapshotData {
	public final List entries;


	public OpenTableSnapshotData( List entries, Date timestamp, long duration ) {
		this.entries = entries;
		this.timestamp = timestamp;
		this.duration = duration;
	}

	public final Date timestamp;
	public final long duration;


	public final Date getTimestamp() {
		return timestamp;
	}


	public final List getEntries() {
		return entries;
	}


	public final long getDuration() {
		return duration;
	}


	/**
	 * Lists timestamp, duration and entries in that order, e.g. OpenTableSnapshotData(<date>, 120,
	 * [...]).
	 */
	public final String toString() {
		StringBuffer b = new StringBuffer();
		b.append( "OpenTableSnapshotData(" );
		b.append( timestamp );
		b.append( ", " ).append( duration );
		b.append( ", " ).append( entries );
		b.append( ")" );
		return b.toString();
	}

}
