/*
 * Holds a snapshot of a recording session: running time, covered data range, state, and the last
 * slow-polling and queue-rejection times. Fields are public and final, and each getter returns the
 * field reference as is.
 */
package unnamed;

import java.util.Date;

public final class RecordingSession {
    public final Integer runningTime;
    public final TimeRange dataRange;
    public final RecordingState state;
    public final Date lastSlowPollingTime;
    public final Date lastQueueRejectionTime;

    /**
     * The fields are final, but the Date values stay mutable.
     */
    public RecordingSession( Integer runningTime, TimeRange dataRange, RecordingState state, Date lastSlowPollingTime, Date lastQueueRejectionTime ) {
        // The values are stored as passed, with no null or range checks. runningTime is an Integer
        // and may be null.
        this.runningTime = runningTime;
        this.dataRange = dataRange;
        this.state = state;
        this.lastSlowPollingTime = lastSlowPollingTime;
        this.lastQueueRejectionTime = lastQueueRejectionTime;
    }

    public final RecordingState getState() {
        return state;
    }

    public final Integer getRunningTime() {
        return runningTime;
    }

    public final TimeRange getDataRange() {
        return dataRange;
    }

    public final Date getLastSlowPollingTime() {
        return lastSlowPollingTime;
    }

    public final Date getLastQueueRejectionTime() {
        return lastQueueRejectionTime;
    }


}
