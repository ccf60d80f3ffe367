/*
 * Groups EXPLAIN rows that share one select id and select type, and links each added row back to
 * this node. Equality and hashing use only the id and the select type, so two nodes holding
 * different rows can be equal.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds rows from EXPLAIN related to a particular plan ID, knows how to compute the row product for these nodes
 * 
 */
public final class QueryPlanNode {
	private static String SIMPLE_TYPE = "SIMPLE";
	private static String PRIMARY_TYPE = "PRIMARY";
	private static String UNION_TYPE = "UNION";
	private static String DEPENDENT_UNION_TYPE = "DEPENDENT UNION";
	private static String UNION_RESULT_TYPE = "UNION RESULT";
	private static String SUBQUERY_TYPE = "SUBQUERY";
	private static String DEPENDENT_SUBQUERY_TYPE = "DEPENDENT SUBQUERY";
	private static String DERIVED_TYPE = "DERIVED";
	private static String UNCACHEABLE_SUBQUERY_TYPE = "UNCACHEABLE SUBQUERY";
	private static String UNCACHEABLE_UNION_TYPE = "UNCACHEABLE UNION";

	public int id;
	public String selectType;
	public List<ExplainRow> children = new ArrayList();

	/**
	 * @param id
	 *            of this plan
	 */
	public QueryPlanNode(int id, String selectType) {
		this.id = id;
		this.selectType = selectType;
	}

	public final int getId() {
		return this.id;
	}

	public final String getSelectType() {
		return this.selectType;
	}

	private int countChildren() {
		return this.children.size();
	}

	public final List getChildren() {
		return this.children;
	}

	/**
	 * The back-reference is set before adding. Adding the same row twice lists it twice and counts
	 * it twice in the row product.
	 */
	public final void addChild(ExplainRow child) {
		child.plan = this;

		this.children.add(child);
	}

	/**
	 * True only for UNION, SUBQUERY and DERIVED. The DEPENDENT and UNCACHEABLE variants, and a
	 * null type, give false.
	 */
	public final boolean isDerivedOrSubquery() {
		return (UNION_TYPE.equals(this.selectType) || SUBQUERY_TYPE.equals(this.selectType) || DERIVED_TYPE
				.equals(this.selectType));
	}

	/**
	 * Rows whose estimate is zero or negative are left out. For example, estimates 10, 0 and 5
	 * give 50. If no row is positive, or there are no rows, the result is 0, not 1. BigInteger
	 * keeps large products from overflowing.
	 */
	public final BigInteger computeRowProduct() {
		BigInteger ret = BigInteger.ONE;

		boolean rowCountsFound = false;

		for (Iterator i = this.children.iterator(); i.hasNext();) {
			ExplainRow row = (ExplainRow) i.next();

			if (row.rows > 0) {
				rowCountsFound = true;
				ret = ret.multiply(BigInteger.valueOf(row.rows));
			}
		}

		if (rowCountsFound) {
			return ret;
		}

		return BigInteger.ZERO;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.id;
		result = prime * result + ((this.selectType == null) ? 0 : this.selectType.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final QueryPlanNode other = (QueryPlanNode) obj;
		if (this.id != other.id)
			return false;
		if (this.selectType == null) {
			if (other.selectType != null)
				return false;
		} else if (!this.selectType.equals(other.selectType))
			return false;
		return true;
	}
}
