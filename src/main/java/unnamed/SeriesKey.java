package unnamed;

/**
 * Key of a selected time series, identified by its name.
 * 
 */
public final class SeriesKey implements Comparable {

    /** Stores the name */
    public String name;

    /** Create a key for a time series with the given name */
    public SeriesKey(String key) {
        this.name = key;
    }

    /** The name of this item */
    public final String getName() {
        return name;
    }

    /**
     * name is part of hashCode, so it must not change while the key is in a hashed collection.
     */
    private void setName(String name) {
        this.name = name;
    }



    /** Returns the name */
    @Override
    public final String toString() {
        return name;
    }

    /**
     * Returns a hash code for this SeriesKey. Can be used in hashed
     * collections.
     *
     * @return a hash code for this SeriesKey.
     */
    @Override
    public final int hashCode() {
        // Depends only on name, which keeps it consistent with equals. A null name hashes to 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    /**
     * Compares two SeriesKeys based on content equality.
     *
     * @param obj the other SeriesKey
     * @return true if data is equal, otherwise false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a SeriesKey.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SeriesKey other = (SeriesKey)obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /** Default sorting is by name */
    private int compareByName(SeriesKey other) {
        // A null name on either side throws NullPointerException.
        return name.compareTo(other.name);
    }

    /**
     * Compare this key to another series key. By default the keys are
     * compared by their name.
     * 
     * @param obj the object to compare to
     * @return the result of the comparison
     */
    @Override
    public final int compareTo(Object obj) {
        // Any object other than a SeriesKey throws ClassCastException.
        SeriesKey other = (SeriesKey)obj;
        return compareByName(other);
    }


}
