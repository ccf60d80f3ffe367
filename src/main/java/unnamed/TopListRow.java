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
      KeyedItem keyedItem,
      TrackedString trackedString,
      KnownCommands commands,
      long amount,
      QueryExample example)
  {
    this.date = date;
    this.user = user;
    this.keyedItem = keyedItem;
    this.trackedString = trackedString;
    this.commands = commands;
    this.amount = amount;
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

  public KeyedItem getKeyedItem()
  {
    return keyedItem;
  }

  public Date getDate()
  {
    return date;
  }

  public KnownCommands getCommands() {
    return commands;
  }

  public TrackedString getTrackedString()
  {
    return trackedString;
  }

  public long getAmount()
  {
    return amount;
  }

  public KeyedItem2 getUser()
  {
    return user;
  }

  /**
   * Searched by QueryFilters, which lower-cases only the filter, so this text must stay
   * lower-case. The format is text, user key and item key joined by single spaces. trackedString,
   * user and keyedItem must be non-null.
   */
  @Override
  public StringBuilder buildText()
  {
    StringBuilder result = new StringBuilder();
    result.append(trackedString.getText().toLowerCase());
    result.append(" ");
    result.append(user.key.toLowerCase());
    result.append(" ");
    result.append(keyedItem.key.toLowerCase());
    return result;
  }

  public QueryExample example;
  public final Date date;
  public final KeyedItem2 user;
  public final KeyedItem keyedItem;
  public final TrackedString trackedString;
  public final KnownCommands commands;
  public final long amount;

}
