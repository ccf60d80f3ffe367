/*
 * Pairs a HostId with a label and orders entries by case-sensitive String comparison of the label
 * alone.
 */
package unnamed;

public final class SortableEntry implements Comparable {
	public HostId item;
	public String label;

	public SortableEntry( HostId item, String label ) {
		this.item = item;
		this.label = label;
	}

	public final HostId getItem() {
		return item;
	}

	public final String getLabel() {
		return label;
	}

	public final int compareTo( Object o ) {
		return label.compareTo( ( (SortableEntry) o ).label );
	}

}
