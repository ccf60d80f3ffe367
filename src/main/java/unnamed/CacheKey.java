/*
 * Wraps a millisecond time and a label so it can key hash-based collections. equals and hashCode
 * agree because both read only timeMillis. toString returns the label.
 */
package unnamed;

/** Key compared by its time only; the name is used for display. */
final class CacheKey {

    long timeMillis;
    private String name;

    public CacheKey(final String _name, final long time) {
        this.name = _name;
        this.timeMillis = time;
    }

    private String getName() {
        return this.name;
    }

    public final long getTimeMillis() {
        return this.timeMillis;
    }

    public final String toString() {
        return getName();
    }

    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the upper 32 bits into the lower ones before the int cast, so times that differ
        // only above bit 31 still hash apart; for example, time 1 gives 31 * 1 + 1 = 32.
        result = prime * result + (int) (this.timeMillis ^ (this.timeMillis >>> 32));
        return result;
    }

    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final CacheKey other = (CacheKey) obj;
        if (this.timeMillis != other.timeMillis)
            return false;
        return true;
    }
}
