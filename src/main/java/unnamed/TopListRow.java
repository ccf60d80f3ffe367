package unnamed;

import java.util.Date;

/**
 * Only 'example' may change after construction.
 */
public final class TopListRow implements TextBuilder
{

  public TopListRow(
      Date date,
      KeyedItem2 user,
      KeyedItem schema,
      TrackedString query,
      KnownCommands longestState,
      long millis,
      QueryExample example)
  {
    this.date = date;
    this.user = user;
    this.schema = schema;
    this.query = query;
    this.longestState = longestState;
    this.millis = millis;
    this.example = example;
  }

  public void setExample(QueryExample example)
  {
    this.example = example;
  }

  public QueryExample getExample()
  {
    return example;
  }

  public KeyedItem getSchema()
  {
    return schema;
  }

  public Date getDate()
  {
    return date;
  }

  public KnownCommands getLongestState() {
    return longestState;
  }

  public TrackedString getQuery()
  {
    return query;
  }

  public long getMillis()
  {
    return millis;
  }

  public KeyedItem2 getUser()
  {
    return user;
  }

  /**
   * Searched by QueryFilters, which lower-cases only the filter, so this text must stay
   * lower-case. The format is text, user key and schema key joined by single spaces. query,
   * user and schema must be non-null.
   */
  @Override
  public StringBuilder buildText()
  {
    StringBuilder result = new StringBuilder();
    result.append(query.getText().toLowerCase());
    result.append(" ");
    result.append(user.key.toLowerCase());
    result.append(" ");
    result.append(schema.key.toLowerCase());
    return result;
  }

  public QueryExample example;
  public final Date date;
  public final KeyedItem2 user;
  public final KeyedItem schema;
  public final TrackedString query;
  public final KnownCommands longestState;
  public final long millis;

}
