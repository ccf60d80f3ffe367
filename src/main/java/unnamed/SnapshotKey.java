package unnamed;

/**
 * Key for a snapshot interval. Equality and hash use only source and the two intervals, so two keys that
 * differ just by name are equal and collide in maps.
 */
public final class SnapshotKey {
    
    private String name;
    
    long pollInterval;
    long storeInterval;
    
    private RecordingSettingsDialog source;
    
    public SnapshotKey( RecordingSettingsDialog source, String name, long pollInterval, long storeInterval ) {
        this.source = source;
        this.name = name;
        this.pollInterval = pollInterval;
        this.storeInterval = storeInterval;
    }
    
    private String getName() {
        return name;
    }

    public final long getPollInterval() {
        return pollInterval;
    }
    
    public final long getStoreInterval() {
        return storeInterval;
    }
    
    public final String toString() {
        return name;
    }
    
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + source.hashCode();
        // Folds the 64-bit pollInterval into an int by XOR of its high and low halves, the same way
        // Long.hashCode does; storeInterval is folded the same way below.
        result = prime * result + (int) (pollInterval ^ (pollInterval >>> 32));
        result = prime * result + (int) (storeInterval ^ (storeInterval >>> 32));
        return result;
    }
    
    public final boolean equals( Object obj ) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;
        final SnapshotKey other = (SnapshotKey) obj;
        if ( !source.equals( other.source ) ) return false;
        if ( pollInterval != other.pollInterval ) return false;
        if ( storeInterval != other.storeInterval ) return false;
        return true;
    }
    
    private RecordingSettingsDialog getSource() {
        return source;
    }

}
