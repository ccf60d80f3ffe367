package unnamed;

import org.apache.log4j.Logger;

/**
 * All fields are fixed at construction except estimate, which can be replaced later.
 */
public final class PlanStep implements TextBuilder {

  public final KeyedItem table;

  public final KeyedItem2 index;

  public final TrackedString database;

  private final int limit;

  public final double cost;

  public QueryExample estimate;

  public final long rowCount;

  private Logger logger = Logger.getLogger(getClass());


  public PlanStep(KeyedItem table, KeyedItem2 index, TrackedString database, int limit, double cost, QueryExample estimate, long rowCount) {
    this.table = table;
    this.index = index;
    this.database = database;
    this.limit = limit;
    this.cost = cost;
    this.estimate = estimate;
    this.rowCount = rowCount;
  }


  public final void setEstimate(QueryExample estimate) {
    this.estimate = estimate;
  }

  public final long getRowCount() {
    return rowCount;
  }

  public final QueryExample getEstimate() {
    return estimate;
  }


  public final KeyedItem getTable() {
    return table;
  }

  public final KeyedItem2 getIndex() {
    return index;
  }

  private int getLimit() {
    return limit;
  }

  public final double getCost() {
    return cost;
  }

  public final TrackedString getDatabase() {
    return database;
  }

  /**
   * The text is database, index key and table key in that order, all lower-cased and
   * space-separated. For example, "Shop", "PRIMARY" and "Orders" give "shop primary orders".
   */
  @Override
  public final StringBuilder buildText() {
    StringBuilder sb;
    sb = new StringBuilder();
    sb.append(database.getText().toLowerCase());
    sb.append(" ");
    sb.append(index.key.toLowerCase());
    sb.append(" ");
    sb.append(table.key.toLowerCase());

    return sb;
  }


}
