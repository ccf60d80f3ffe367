/*
 * Holds four int bound properties: file and byte counters and their totals. Every setter fires a
 * change through the inherited firePropertyChange, but only when the value really differs, so
 * listeners never get an event for an unchanged value. The inc methods, completeCounter and reset
 * all go through these setters, so every change to a value reaches listeners.
 */
package unnamed;

@Tracked
public class ProcessingCounters extends PropertyChangeSource {
    private final static String FILE_COUNTER_PROPERTY = "fileCounter";
    private final static String TOTAL_FILES_PROPERTY = "totalFiles";
    private int fileCounter;
    private int totalFiles;
    
    private final static String BYTE_COUNTER_PROPERTY = "byteCounter";
    private final static String TOTAL_BYTES_PROPERTY = "totalBytes";
    private int byteCounter;
    private int totalBytes;
    
    public int getFileCounter() {
        return fileCounter;
    }
    
    public int getByteCounter() {
        return byteCounter;
    }
    
    /**
     * Jumps both counters to their totals. For example, after 7 of 10 files the file counter
     * becomes 10 and fires one event.
     */
    public void completeCounter() {
        setFileCounter(getTotalFiles());
        setByteCounter(getTotalBytes());
    }
    
    /**
     * The old value is compared first; setting the current value again does nothing and fires
     * nothing.
     */
    public void setFileCounter(int val) {
        int oldVal = this.fileCounter;
        if ( oldVal != val ) {
            this.fileCounter = val;
            firePropertyChange(FILE_COUNTER_PROPERTY, oldVal, val);
        }
    }
    
    public void setByteCounter(int val) {
        int oldVal = this.byteCounter;
        if ( oldVal != val ) {
            this.byteCounter = val;
            firePropertyChange(BYTE_COUNTER_PROPERTY, oldVal, val);
        }
    }

    public int getTotalFiles() {
        return totalFiles;
    }
    
    public int getTotalBytes() {
        return totalBytes;
    }
    
    public void setTotalFiles(int totalFiles2) {
        int oldVal = this.totalFiles;
        if ( oldVal != totalFiles2 ) {
            this.totalFiles = totalFiles2;
            firePropertyChange(TOTAL_FILES_PROPERTY, oldVal, totalFiles2);
        }
    }
    
    public void setTotalBytes(int totBytes) {
        int oldVal = this.totalBytes;
        if ( oldVal != totBytes ) {
            this.totalBytes = totBytes;
            firePropertyChange(TOTAL_BYTES_PROPERTY, oldVal, totBytes);
        }
    }

    /**
     * Reads the counter, adds the delta and sets the result. A delta of 0 fires nothing, and a sum
     * past Integer.MAX_VALUE wraps negative.
     */
    public void incFileCounter(int delta) {
        setFileCounter(getFileCounter() + delta);
    }

    public void incByteCounter(int delta) {
        setByteCounter(getByteCounter() + delta);
    }

    /**
     * Zeroes all four values, firing an event only for the values that were not already zero.
     */
    public void reset() {
        setFileCounter(0);
        setTotalFiles(0);
        setByteCounter(0);
        setTotalBytes(0);
    }
    
}
