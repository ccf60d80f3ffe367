/*
 * Rewrites SQL text with regular expressions and indexOf searches on uppercase copies, never
 * parsing it. One path normalizes a query into a fingerprint with ? placeholders and can turn such
 * a fingerprint back into runnable text. Another shortens queries for display or cuts them to
 * their first words. A third rewrites data-changing statements into a SELECT, or gives null when
 * it cannot. stripComments feeds both fingerprint and isSelect, so leading comments do not hide
 * the statement type. The only shared state is a logger and a fixed keyword set.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class SqlQueries {
   private static final Logger logger = Logger.getLogger(SqlQueries.class);

/** 
 * Converts a query into a fingerprint by replacing its literals with ?. It works on the query
 * text alone, without parsing the SQL.
 *
 * The goal is to transform similar queries to identical fingerprints.
 */

 public static String fingerprint (String val) {
  if (logger.isDebugEnabled()) {
   }
  // Only leading comments are removed; comments later in the text stay and are normalized like the
  // rest.
  String my_val = stripComments(val);

  // First, we 'collapse whitespace', tabs and newlines.
  my_val = my_val.replaceAll("[\\r\\n\\t]", " ");
  // After this step, each run of spaces is one space and both ends are trimmed. For example,
  // "a\t\n  b " becomes "a b".
  my_val = my_val.replaceAll(" +", " ").trim();

  // Removal of quoted strings has to factor in whether there is
  // a backslash before the quote.
  my_val = my_val.replaceAll("\\\\\\\\", "?");
  // Escapes are replaced before quotes are matched, so an escaped quote cannot end a string early.
  // For example, 'it\'s' becomes 'it?s' here and then a single ?.
  my_val = my_val.replaceAll("\\\\.", "?");
  // Quoted strings collapse to one ? before numbers are handled, so digits inside strings are
  // never matched separately.
  my_val = my_val.replaceAll("'[^']*'", "?");
  my_val = my_val.replaceAll("\"[^\"]*\"", "?");

  // Positive numbers.
  my_val = my_val.replaceAll("([^\\w.])[0-9.]+([^\\w.])", "$1?$2");
  // A number needs a non-word, non-dot character on each side, and each match consumes the one on
  // the right. So IN (1,2,3) becomes (?,2,?) on the first pass and (?,?,?) on this second pass.
  my_val = my_val.replaceAll("([^\\w.])[0-9.]+([^\\w.])", "$1?$2");

  // A number touching the end or start of the text has no character on that side, so these
  // anchored patterns handle those cases.
  my_val = my_val.replaceAll("([^\\w.])[0-9.]+$", "$1?");
  my_val = my_val.replaceAll("^[0-9.]+([^\\w.])", "?$1");
  my_val = my_val.replaceAll("^[0-9.]+$", "?");
  
  // Negative number.
  my_val = my_val.replaceAll("([(+=,<>)]\\s?)-\\?", "$1?");

  /* NULL is replaced by ? as well. The first pattern runs twice because a match
   * consumes the character that the next NULL would need before it.
   */
   
  Pattern pattern1 = Pattern.compile("([^\\w])NULL([^\\w])", Pattern.CASE_INSENSITIVE);
  my_val = pattern1.matcher(my_val).replaceAll("$1?$2");
  // Example: (NULL,NULL) becomes (?,NULL) after the first pass and (?,?) after the second.
  my_val = pattern1.matcher(my_val).replaceAll("$1?$2");

  Pattern pattern2 = Pattern.compile("([^\\w])NULL$", Pattern.CASE_INSENSITIVE);
  // A NULL at the very end has no character after it, so it needs this separate anchored pattern.
  my_val = pattern2.matcher(my_val).replaceAll("$1?");

  if (logger.isDebugEnabled()) {
   }

  return my_val;
 }
 
 /**
  * Replaces the ? placeholders of a fingerprint with literals: 1 after LIMIT, '1' elsewhere.
  */
  
 public static String toExplainQuery(String val) { 
   // The two-value LIMIT ?, ? form must run first, or the single-value rule below would rewrite
   // only its first ?. In the replacement, $21 is read as group 2 followed by the digit 1, because
   // Java takes a second digit only when that group number exists.
   val = replaceIgnoreCase(val, "([^\\w])(LIMIT\\s+)\\?(\\s*,\\s*)\\?", "$1$21$31");
   val = replaceIgnoreCase(val, "([^\\w])(LIMIT\\s+)\\?", "$1$21");
   // Every remaining ? becomes the literal '1'. For example, "WHERE id = ? LIMIT ?" ends as "WHERE
   // id = '1' LIMIT 1".
   return val.replaceAll("\\?", "'1'");
 }

 private static String replaceIgnoreCase(String val, String match, String replace) {
  Pattern pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
  return pattern.matcher(val).replaceAll(replace);
 }
 
   /**
    * Summarize a query.
    */
 
 public static String summarize(String my_val) {
 	if (logger.isDebugEnabled()) {
  }
   // Special case: SELECT + FROM shortener
   my_val = my_val.replaceAll("`", "");
   // The statement type is chosen from the uppercase copy after backticks are dropped. Any other
   // statement comes back unchanged apart from the backticks.
   String my_valUc = my_val.toUpperCase();
   if (my_valUc.startsWith("SELECT ")) {
   	my_val = summarizeSelect(my_val);
   }
   else if (my_valUc.startsWith("INSERT ")) {
    my_val = summarizeInsert(my_val);
   }
   else if (my_valUc.startsWith("REPLACE ")) {
    my_val = summarizeInsert(my_val);
   }
   else if (my_valUc.startsWith("UPDATE ")) {
     my_val = summarizeUpdate(my_val);
   }
  if (logger.isDebugEnabled()) {
  }
   return my_val;
 }
 
 /**
  * Keeps the text before SET, then " ...", then the tail from the first WHERE, else ORDER BY, else
  * LIMIT. For example, "UPDATE t SET a=1 WHERE id=2" gives "UPDATE t ... WHERE id=2".
  */
 private static String summarizeUpdate(String query) {
  int set = query.toUpperCase().indexOf(" SET ");
  StringBuffer summary = new StringBuffer();
  // Without " SET " the query is returned unchanged.
  if (set == -1) {
   return query;
  }
  summary = summary.append(query.substring(0, set));
  summary = summary.append(" ...");
  
  int where = query.toUpperCase().indexOf(" WHERE ");
  if (where == -1) {
    where = query.toUpperCase().indexOf(" ORDER BY ");
  }
  if (where == -1) {
   where = query.toUpperCase().indexOf(" LIMIT ");
  }
  if (where != -1) {
   summary = summary.append(query.substring(where));
  }
  
  return summary.toString();
}

  /**
   * Keeps the leading keyword words plus the first non-keyword word, then adds either a summarized
   * SELECT source or "...". For example, "INSERT INTO t VALUES (1)" gives "INSERT INTO t ...".
   */
  private static String summarizeInsert(String query) {
   String[] words = query.split(" ");
   StringBuffer summary = new StringBuffer();
   for (int i = 0; i < words.length; i++) {
    String word = words[i];
    if (isKeyword(word)) {
     summary = summary.append(word).append(" ");
    }
    else {
     summary = summary.append(word).append(" ");
     
     // The SELECT search covers the whole query, and the loop always stops after the first
     // non-keyword word.
     int select = query.toUpperCase().indexOf(" SELECT ");
     if (select != -1) {
      summary = summary.append(summarizeSelect(query.substring(select + 1)));
     }
     else {
      summary = summary.append("...");
     }
     break;
    }
   }
   return summary.toString();
  }
  
  private static String summarizeSelect(String query) {
   // from points just past the space before FROM; when FROM is missing, indexOf gives -1, so from
   // becomes 0 and the whole text counts as the select list. For example, "SELECT a, b FROM t"
   // gives "SELECT ... FROM t".
   int from = query.toUpperCase().indexOf(" FROM ") + 1;
   if (from == 0) {
     from = query.length();
   }
   String[] words = query.substring(0,from).split(" ");
   StringBuffer summary = new StringBuffer();
   for (int i = 0; i < words.length; i++) {
    String word = words[i];
    if (isKeyword(word)) {
      summary = summary.append(word).append(" ");
    }
    else {
      summary = summary.append("... ");
      break;
    }
   }
   summary = summary.append(query.substring(from));
  return summary.toString();
  }

  /**
   * Words that summaries keep unchanged. Lookups uppercase the word first, so case does not
   * matter.
   */
  private static HashSet keywords = new HashSet(Arrays.asList(new String[] {
   "SELECT",
   "ALL",
   "DELAYED",
   "DELETE",
   "DISTINCT",
   "DISTINCTROW",
   "FROM",
   "HIGH_PRIORITY",
   "IGNORE",
   "INSERT",
   "INTO",
   "LIMIT",
   "LOW_PRIORITY",
   "ORDER BY",
   "REPLACE",
   "SELECT",
   "SET",
   "SQL_BIG_RESULT",
   "SQL_BUFFER_RESULT",
   "SQL_CACHE",
   "SQL_CALC_FOUND_ROWS",
   "SQL_NO_CACHE",
   "SQL_SMALL_RESULT",
   "STRAIGHT_JOIN",
   "UPDATE", 
   "WHERE"
  }));
  	
  private static boolean isKeyword(String word) {
   return keywords.contains(word.toUpperCase());
  }

/**
 * Converts a DELETE, UPDATE, DO or INSERT ... SELECT statement into a SELECT statement,
 * or returns null if that is not possible.
 */

 public static String toSelect (String val) {
 // Dispatch needs a single space after the verb. Any other statement, including SELECT itself,
 // gives null.
 String myValUc = val.toUpperCase();
 if (myValUc.startsWith("DELETE ")) {
  val = deleteToSelect(val);
 }
 else if (myValUc.startsWith("DO ")) {
  val = doToSelect(val);	
 }
 else if (myValUc.startsWith("INSERT ")) {
  val = insertToSelect(val);
 }
 else if (myValUc.startsWith("UPDATE ")) {
  val = updateToSelect(val);
 } 
 else {
  val = null;
 }
  	
  return val;
 }

 static private String insertToSelect(String my_val) {
   // Any statement containing a parenthesized SELECT gives null before anything else is tried.
   if (hasSubquery(my_val)) {
   	my_val = null;
   }
   else { 
    int select = my_val.toUpperCase().indexOf(" SELECT ");
    if (select != -1) {
      int ondupkey = my_val.toUpperCase().indexOf(" ON DUPLICATE KEY UPDATE ");			
      // The ON DUPLICATE KEY UPDATE tail is cut before the SELECT is taken. For example, "INSERT
      // INTO t SELECT * FROM s ON DUPLICATE KEY UPDATE x=1" becomes "SELECT * FROM s".
      if (ondupkey != -1) {
        my_val = my_val.substring(0, ondupkey);
      }
      my_val = my_val.substring(select + 1);
    }
    else {
     my_val = null;
    }
   }
  return my_val;
 }
 
 static private String doToSelect(String my_val) {
  // Only a leading DO is swapped, so "DO 1+1" becomes "SELECT 1+1".
  Pattern pattern = Pattern.compile( "^DO ", Pattern.CASE_INSENSITIVE);
  my_val = pattern.matcher(my_val).replaceFirst("SELECT ");
  
  return my_val;
 }

 static private String updateToSelect(String my_val) {
  if (hasSubquery(my_val)) {
   	my_val = null;
   }
   else { 

   	// Drops LOW_PRIORITY, IGNORE or both, in that order, so the next pattern sees a plain UPDATE
   	// followed by the table.
   	Pattern pattern1 = Pattern.compile("^UPDATE (LOW_PRIORITY )?(IGNORE )?",Pattern.CASE_INSENSITIVE);
  	my_val = pattern1.matcher(my_val).replaceFirst("UPDATE ");

   	Pattern pattern2 = Pattern.compile("^UPDATE ",Pattern.CASE_INSENSITIVE);
  	my_val = pattern2.matcher(my_val).replaceFirst("SELECT * FROM ");

    int set = my_val.toUpperCase().indexOf(" SET ");

    // Without a SET clause the statement gives null.
    if (set == -1) {
       my_val = null;
    }
    else {
      int where = my_val.toUpperCase().indexOf(" WHERE ");
      if (where == -1) {
        where = my_val.toUpperCase().indexOf(" ORDER BY ");
      }
      if (where == -1) {
        where = my_val.toUpperCase().indexOf(" LIMIT ");
      }
      if (where == -1) {
        where = my_val.length();
      }
      // Cuts out the SET list up to the first WHERE, else ORDER BY, else LIMIT, else the end. For
      // example, "UPDATE t SET a=1 WHERE id=2" becomes "SELECT * FROM t WHERE id=2".
      my_val = my_val.substring(0, set) + my_val.substring(where, my_val.length());
    }
   }
  return my_val;
 }
 /**
  * return true if this is a SELECT statement
  */
  
  public static boolean isSelect(String val) {
  	// Allows leading whitespace and one opening parenthesis, so "( SELECT 1)" counts. lookingAt
  	// anchors at the start without requiring the whole text to match.
  	Pattern pattern = Pattern.compile("^\\s*\\(?\\s*SELECT", Pattern.CASE_INSENSITIVE);
  	val = stripComments(val);
  	Matcher matcher = pattern.matcher(val);
    return matcher.lookingAt();
  }
  
  
 static private String deleteToSelect(String my_val) {
	int using = my_val.toUpperCase().indexOf(" USING ");
	if (using != -1) {
	  int join = my_val.toUpperCase().indexOf(" JOIN ");
	  if ((join == -1) || (join > using)) {
        // The number 7 is the length of " USING ". The USING list becomes the FROM list unless a
        // JOIN comes before USING. For example, "DELETE FROM t1 USING t1, t2 WHERE x" becomes
        // "SELECT * FROM t1, t2 WHERE x".
        my_val = "SELECT * FROM " + my_val.substring(using + 7);
		return my_val;
	  }
	}
	int from_idx = my_val.toUpperCase().indexOf(" FROM ");
	if (from_idx == -1) {
	  return null;
	}
	// Everything from FROM onward is kept, so "DELETE FROM t WHERE id=1" gives "SELECT * FROM t
	// WHERE id=1".
	my_val = "SELECT *" + my_val.substring(from_idx);
		
  return my_val;
 }
 
 /* 
  * Returns true if the query contains a subquery
  */
  static private boolean hasSubquery(String my_val) {
  return my_val.toUpperCase().matches(".*\\(\\s*SELECT.*");
 }
 
 /*
 * Returns true if the query contains a LIMIT clause.
 */
 public static boolean hasLimit(String my_val) {
   // LIMIT is found in any case, but only with a space on each side.
   if (my_val.toUpperCase().indexOf(" LIMIT ") != -1)
     return true;
   else 
     return false;
 }
 
 /**
  * Returns the truncated form of a query.
  */
  
 public static String truncate(String query) {
   int firstSpace = query.indexOf(' ');
   int secondSpace = -1;
   int thirdSpace = -1;
   if (firstSpace != -1) {
     secondSpace = query.indexOf(' ', firstSpace + 1);
   }
   if (secondSpace != -1) {
     thirdSpace = query.indexOf(' ', secondSpace + 1);
   }
   
   int last = Math.min(100, query.length());
   // Cuts after the third word when that space lies before index 100, else after the second or
   // first word; otherwise the cut falls at 100 characters or the full length. For example,
   // "SELECT a FROM t WHERE x" keeps "SELECT a FROM".
   if ((thirdSpace != -1) && (thirdSpace < 100 )) {
     last = thirdSpace;
   }
   else if ( (secondSpace != -1) && (secondSpace < 100)) {
     last = secondSpace;
   }
   else if ( (firstSpace != -1) && (firstSpace < 100)) {
     last = firstSpace;
   }
   query = query.substring(0, last) + " /* TRUNCATED */";
   return query;
 }
  
  /**
   * Returns a query with any leading comments removed. 
   * First removes any leading multi-line C-style comments, (if any), and then
   * removes any leading single-line bash style comments. 
   */
   public static String stripComments(String my_val) {
    Pattern pattern1 = Pattern.compile("^(\\s*/\\*[^!].*?\\*/\\s*){1,}", Pattern.DOTALL);
    Matcher matcher = pattern1.matcher(my_val);
    my_val = matcher.replaceAll("");
    // Removes leading # lines, each ending in a line break. This pass runs after the C-style pass,
    // so a C comment that follows a # line stays.
    Pattern pattern2 = Pattern.compile("^(#([^\\n\\r])*[\\n\\r]+){1,}");
    matcher = pattern2.matcher(my_val);
    my_val = matcher.replaceAll("");
    return my_val;
  }
}
