package unnamed;

import org.apache.log4j.Logger;

/**
 * All fields are fixed at construction except example, which can be replaced later.
 */
public final class PlanStep implements TextBuilder {

  public final KeyedItem schema;

  public final KeyedItem2 user;

  public final TrackedString query;

  private final int hits;

  public final double ratio;

  public QueryExample example;

  public final long millis;

  private Logger logger = Logger.getLogger(getClass());


  public PlanStep(KeyedItem schema, KeyedItem2 user, TrackedString query, int hits, double ratio, QueryExample example, long millis) {
    this.schema = schema;
    this.user = user;
    this.query = query;
    this.hits = hits;
    this.ratio = ratio;
    this.example = example;
    this.millis = millis;
  }


  public final void setExample(QueryExample example) {
    this.example = example;
  }

  public final long getMillis() {
    return millis;
  }

  public final QueryExample getExample() {
    return example;
  }


  public final KeyedItem getSchema() {
    return schema;
  }

  public final KeyedItem2 getUser() {
    return user;
  }

  private int getHits() {
    return hits;
  }

  public final double getRatio() {
    return ratio;
  }

  public final TrackedString getQuery() {
    return query;
  }

  /**
   * The text is query, user key and schema key in that order, all lower-cased and
   * space-separated. For example, "SELECT 1", "Root" and "Shop" give "select 1 root shop".
   */
  @Override
  public final StringBuilder buildText() {
    StringBuilder sb;
    sb = new StringBuilder();
    sb.append(query.getText().toLowerCase());
    sb.append(" ");
    sb.append(user.key.toLowerCase());
    sb.append(" ");
    sb.append(schema.key.toLowerCase());

    return sb;
  }


}
