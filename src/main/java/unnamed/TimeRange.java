/*
 * Holds a closed time span as two Dates and derives lengths, containment, overlaps and changed
 * copies from them. Every method that moves an edge returns a new range and leaves this one as it
 * is. Equality and hash go by both edges, so ranges built separately from the same times are
 * equal.
 */
package unnamed;

import java.util.Date;

/**
 * An immutable time span [start, end], compared by value.
 */
public final class TimeRange {

    /**
     * Both edges sit at epoch 0, so the duration is 0 and isEmpty is true.
     */
    public static final TimeRange EMPTY = new TimeRange(new Date(0L), new Date(0L));

    /**
     * The same instance as EMPTY, so DEFAULT == EMPTY holds.
     */
    public static final TimeRange DEFAULT = EMPTY;

    private final Date start;
    private final Date end;

    public TimeRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public long getDuration() {
        return end.getTime() - start.getTime();
    }

    public boolean isEmpty() {
        // A zero-length range counts as empty, and so does a range whose end lies before its
        // start.
        return getDuration() <= 0L;
    }

    public boolean contains(Date date) {
        // Both edges are inclusive, so a date equal to start or end is contained.
        return !date.before(start) && !date.after(end);
    }

    public boolean contains(TimeRange other) {
        return contains(other.start) && contains(other.end);
    }

    /** The overlap of both ranges; an empty range at the nearer edge when they don't overlap. */
    public TimeRange intersect(TimeRange other) {
        // Example: [10, 30] with [20, 40] gives s = 20 and e = 30. With [50, 60], s = 50 and e =
        // 30 lies before it, so the result is [50, 50], of length 0.
        Date s = start.after(other.start) ? start : other.start;
        Date e = end.before(other.end) ? end : other.end;
        return e.before(s) ? new TimeRange(s, s) : new TimeRange(s, e);
    }

    public Date clampStart(Date date) {
        // Any earlier date becomes the start; later dates pass through unchanged, even past the
        // end.
        return date.before(start) ? start : date;
    }

    public TimeRange withStart(Date newStart) {
        return new TimeRange(newStart, end);
    }

    public TimeRange withEnd(Date newEnd) {
        return new TimeRange(start, newEnd);
    }

    public TimeRange extend(long amount, boolean atStart, boolean atEnd) {
        // The chosen edges move outward by amount: extending [100, 200] by 10 at both ends gives
        // [90, 210]. A negative amount narrows the range.
        return new TimeRange(atStart ? new Date(start.getTime() - amount) : start,
                atEnd ? new Date(end.getTime() + amount) : end);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TimeRange)) {
            return false;
        }
        TimeRange other = (TimeRange) o;
        return same(start, other.start) && same(end, other.end);
    }

    private static boolean same(Date a, Date b) {
        // Null edges are treated as equal to each other, matching the null handling in hashCode.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (start == null ? 0 : start.hashCode()) * 31 + (end == null ? 0 : end.hashCode());
    }

    @Override
    public String toString() {
        return "[" + start + " - " + end + "]";
    }
}
