package unnamed;

import java.util.Date;

/**
 * A DateRange is inclusive - the <code>first</code> field
 * will contain the earliest included date and the <code>last</code> field
 * will contain the latest included date
 */
public final class DateRange {
    /**
     * Inclusive! The earliest included date
     */
    public Date first;
    /**
     * Inclusive! The latest included date
     */
    public Date last;


    /**
     * Widens the range to cover date; null is ignored, and the first non-null date sets both ends.
     * The Date object itself is stored.
     */
    public final void include( Date date ) {
        if ( date == null ) {
            return;
        }
        if ( first == null || first.after( date ) ) {
            first = date;
        }
        if ( last == null || last.before( date ) ) {
            last = date;
        }
    }

    public final Date getFirst() {
        return first;
    }

    public final Date getLast() {
        return last;
    }

}
