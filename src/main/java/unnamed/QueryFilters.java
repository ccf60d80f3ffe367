/*
 * Filters lists of TextBuilder rows by a user-entered string. matches checks whether a filter
 * string is usable for a given type, filter dispatches on the type, and each helper returns either
 * the original list or a new list that keeps the original order. Substring filters lower-case only
 * the filter, because row text such as TopListRow's is already built in lower case; regex filters
 * instead compile the pattern case-insensitively.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class QueryFilters {

  /**
   * Returns false for a null filter and, for the regex types, for a pattern that does not compile;
   * any non-null substring filter is accepted.
   */
  public static boolean matches(FilterType type, String filter)
  {
    if(filter == null) // filter not yet set
      return false;

    switch (type) {
    case CONTAINS:
      return true;

    case CONTAINS_NOT:
      return true;

    case MATCHES:
      try
      {
        Pattern.compile(filter);
        return true;
      }
      catch (PatternSyntaxException e)
      {
        return false;
      }

    case MATCHES_NOT:
      try
      {
        Pattern.compile(filter);
        return true;
      }
      catch (PatternSyntaxException e)
      {
        return false;
      }

    default:
      throw new IllegalArgumentException("Unknown filter type " + type);
    }
  }

  /**
   * The filter string must be non-null, because each helper calls isEmpty on it; every element of
   * the list must be a TextBuilder.
   */
  public static List filter(List qes, FilterType filterType, String filter)
  {
    switch (filterType) {
    case CONTAINS:
      return filterContaining(qes, filter);

    case CONTAINS_NOT:
      return excludeContaining(qes, filter);

    case MATCHES:
      return matchesRegex(qes, filter);

    case MATCHES_NOT:
      return notMatchesRegex(qes, filter);

    default:
      throw new IllegalArgumentException("Unknown filter type " + filterType);
    }
  }

  private static List filterContaining(List qes, String filter)
  {
    // An empty filter returns the same list object instead of a copy, so changes to the result
    // also change the input.
    if(filter.isEmpty())
      return qes;

    String f = filter.toLowerCase();
    ArrayList list = new ArrayList();
    Iterator i = qes.iterator();
    while (i.hasNext())
    {
      TextBuilder qe = (TextBuilder)i.next();
      StringBuilder text = qe.buildText();

      // For example, the filter "SELECT" becomes "select" and keeps a row whose text is "select *
      // from t root db".
      if (text.indexOf(f) != -1)
      {
        list.add(qe);
      }
    }

    return list;
  }

  public static List excludeContaining(List qes, String filter)
  {

    if(filter.isEmpty())
      return qes;

    String f = filter.toLowerCase();
    ArrayList list = new ArrayList();
    Iterator i = qes.iterator();
    while (i.hasNext())
    {
      TextBuilder qe = (TextBuilder)i.next();
      StringBuilder text = qe.buildText();

      // Keeps only rows whose built text does not contain the lower-cased filter.
      if (text.indexOf(f) == -1)
      {
        list.add(qe);
      }
    }

    return list;
  }

  public static List matchesRegex(List qes, String filter)
  {

    // Like the substring filters, an empty pattern returns the input list itself.
    if(filter.isEmpty())
      return qes;

    ArrayList list = new ArrayList();

    Pattern ptrn = null;

    try
    {
      ptrn = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
    }
    catch (PatternSyntaxException e)
    {
      // An invalid pattern yields an empty list, so a half-typed regex hides every row.
      return list;
    }
    String f = filter.toLowerCase();
    Iterator i = qes.iterator();
    while (i.hasNext())
    {
      TextBuilder qe = (TextBuilder)i.next();
      StringBuilder text = qe.buildText();

      // find matches anywhere in the text, so "^sel" is needed to require a match at the start;
      // for example "sel.*t1" keeps "select * from t1 ...".
      if (ptrn.matcher(text.toString()).find())
      {
        list.add(qe);
      }
    }

    return list;
  }

  public static List notMatchesRegex(List qes, String filter)
  {

    if(filter.isEmpty())
      return qes;

    ArrayList list = new ArrayList();

    Pattern ptrn = null;

    try
    {
      ptrn = Pattern.compile(filter, Pattern.CASE_INSENSITIVE);
    }
    catch (PatternSyntaxException e)
    {
      // An invalid pattern hides every row here too, even though this is the negated filter.
      return list;
    }
    String f = filter.toLowerCase();
    Iterator i = qes.iterator();
    while (i.hasNext())
    {
      TextBuilder qe = (TextBuilder)i.next();
      StringBuilder text = qe.buildText();

      if (!ptrn.matcher(text.toString()).find())
      {
        list.add(qe);
      }
    }

    return list;
  }

}
