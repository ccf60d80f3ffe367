package unnamed;

import java.util.Date;

public final class RecordingSession {
    public final Integer id;
    public final TimeRange session;
    public final RecordingState state;
    public final Date start;
    public final Date end;

    /**
     * The strategy argument is stored as state. The fields are final, but the Date values stay
     * mutable.
     */
    public RecordingSession( Integer id, TimeRange session, RecordingState strategy, Date start, Date end ) {
        this.id = id;
        this.session = session;
        this.state = strategy;
        this.start = start;
        this.end = end;
    }

    public final RecordingState getState() {
        return state;
    }

    public final Integer getId() {
        return id;
    }

    public final TimeRange getSession() {
        return session;
    }

    public final Date getStart() {
        return start;
    }

    public final Date getEnd() {
        return end;
    }


}
