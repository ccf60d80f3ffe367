/*
 * Pairs a name with a score and orders items by descending score, highest first.
 */
package unnamed;

final class ScoredItem
	implements Comparable
{
	String name;
	double score = 0.0;

	ScoredItem() {
		super();
	}

	private int compareScore(ScoredItem pItem) {
		return -Double.compare(score, pItem.score);
	}

	@Override
	public final int compareTo(Object pValue) {
		return compareScore((ScoredItem)pValue);
	}
}
