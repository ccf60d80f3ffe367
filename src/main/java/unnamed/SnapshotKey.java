package unnamed;

/**
 * Key for a snapshot interval. Equality and hash use only source, start and end, so two keys that
 * differ just by name are equal and collide in maps.
 */
public final class SnapshotKey {
    
    private String name;
    
    long start;
    long end;
    
    private RecordingSettingsDialog source;
    
    public SnapshotKey( RecordingSettingsDialog source, String name, long start, long end ) {
        this.source = source;
        this.name = name;
        this.start = start;
        this.end = end;
    }
    
    private String getName() {
        return name;
    }

    public final long getStart() {
        return start;
    }
    
    public final long getEnd() {
        return end;
    }
    
    public final String toString() {
        return name;
    }
    
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + source.hashCode();
        // Folds the 64-bit start into an int by XOR of its high and low halves, the same way
        // Long.hashCode does; end is folded the same way below.
        result = prime * result + (int) (start ^ (start >>> 32));
        result = prime * result + (int) (end ^ (end >>> 32));
        return result;
    }
    
    public final boolean equals( Object obj ) {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;
        final SnapshotKey other = (SnapshotKey) obj;
        if ( !source.equals( other.source ) ) return false;
        if ( start != other.start ) return false;
        if ( end != other.end ) return false;
        return true;
    }
    
    private RecordingSettingsDialog getSource() {
        return source;
    }

}
