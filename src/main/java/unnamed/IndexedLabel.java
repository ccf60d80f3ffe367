/*
 * Value pair of an int index and a String label, printed by toString as index-label. For example,
 * index 3 with label Total gives 3-Total.
 */
package unnamed;

public final class IndexedLabel {

	private static int KIND_ONE = 1;

	private static int KIND_TWO = 2;

	private static int KIND_THREE = 3;

	public int index;

	public String label;

	public IndexedLabel(int i, String labels) {
		index = i;
		label = labels;
	}

	public final String getLabel() {
		return label;
	}

	public final int getIndex() {
		return index;
	}

	public final String toString() {
		String val = "";
		val = val + index;
		val = val + "-";
		val = val + label;
		return val;
	}

	/**
	 * The hash is 31*(31 + label hash) + index, with a null label counting as 0. This keeps it
	 * consistent with equals.
	 */
	public final int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((label == null) ? 0 : label.hashCode());
		result = PRIME * result + index;
		return result;
	}

	/**
	 * Equal only to an object of exactly the same class with an equal label (two null labels count
	 * as equal) and the same index.
	 */
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final IndexedLabel other = (IndexedLabel) obj;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		if (index != other.index)
			return false;
		return true;
	}

}
