/*
 * Carries an integer status code and a raw list that addFile appends to and sumSizes totals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds a status code and the list of FileEntry objects; the list is untyped, so only sumSizes
 * enforces its element type.
 */
public final class ScanStatus {
    public int status;
    private static int NEG_ONE = -1;
    private static int NEG_TWO = -2;
    private static int NEG_THREE = -3;
    private static int NEG_FOUR = -4;
    private static int NEG_HUNDRED = -100;
    private static int ONE = 1;
    private static int HUNDRED = 100;
    /**
     * getFiles returns this list itself and setFiles swaps in the caller's list, so callers and
     * this object share one list.
     */
    public ArrayList files = new ArrayList();

    public final ArrayList getFiles() {
	return this.files;
    }

    public final void setFiles(ArrayList files) {
	this.files = files;
    }

    public final int getStatus() {
	return this.status;
    }

    public final void setStatus(int status) {
	this.status = status;
    }

    public final void addFile(FileEntry file) {
	this.files.add(file);
    }

    /**
     * Adds each entry's size into an int. An empty list gives 0, a null element throws
     * NullPointerException, and a total above Integer.MAX_VALUE wraps to a negative number.
     */
    public final int sumSizes() {
	Iterator iter = this.files.iterator();
	int sum = 0;

	while(iter.hasNext()) {
	    FileEntry file = (FileEntry)iter.next();
	    FileEntry fe = null;
	    sum += file.size;
	}

	return sum;
    }

    public final String toString() {
	return "status=" + this.status + ", files=" + this.files;
    }
}
