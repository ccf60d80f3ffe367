/*
 * Holds a float value for a table at a timestamp, in public final fields that the getters also
 * return.
 */
package unnamed;

import java.util.Date;

/** A single observation. */
public final class Sample2 {

    public final TableId table;
    /** The sampled value. */
    public final float value;
    /**
     * The Date is stored as given, without a copy, so later changes made by the caller show
     * through getTimestamp.
     */
    public final Date timestamp;

    /** Constructs a measurement. */
    public Sample2(final TableId table, final float value, final Date timestamp) {
        this.table = table;
        this.value = value;
        this.timestamp = timestamp;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }

    private static Meta emptyMeta() {
        return null;
    }

    public final float getValue() {
        return this.value;
    }

    public final TableId getTable() {
        return this.table;
    }

    private Meta meta;
}
