package unnamed;

import java.math.BigInteger;

/**
 * Rating of a query taken from its EXPLAIN plan: the estimated join size and the warnings. It is
 * stored in query_example.rating as its toString() form and read back with the String
 * constructor; its label tells it in words.
 */
public final class ExplainResult implements Labeled {

   private static final String NOT_AVAILABLE = "n/a";

   /** Full table scan. */
   public final boolean blackWarning;
   /** Full index scan. */
   public final boolean hasPurpleWarning;
   /** Using temporary. */
   public final boolean hasCaution;
   /** Using filesort. */
   public final boolean hasAlert;
   /** The query has a LIMIT, so the real number of rows read is not known. */
   public final boolean unknown;
   /** EXPLAIN gave no result. */
   public final boolean notAvailable;
   /** Estimated join size, null when not available. */
   public final BigInteger count;

   public ExplainResult(boolean fullScan, boolean fullIndexScan, boolean temporary, boolean filesort, boolean hasLimit, BigInteger rows) {
      this(fullScan, fullIndexScan, temporary, filesort, hasLimit, rows, false);
   }

   private ExplainResult(boolean fullScan, boolean fullIndexScan, boolean temporary, boolean filesort, boolean hasLimit, BigInteger rows, boolean notAvailable) {
      this.blackWarning = fullScan;
      this.hasPurpleWarning = fullIndexScan;
      this.hasCaution = temporary;
      this.hasAlert = filesort;
      this.unknown = hasLimit;
      this.count = rows;
      this.notAvailable = notAvailable;
   }

   /**
    * Parses the form written by toString().
    */
   public ExplainResult(String s) {
      this(flag(s, 0), flag(s, 1), flag(s, 2), flag(s, 3), flag(s, 4), NOT_AVAILABLE.equals(s) ? null : new BigInteger(s.split(",")[5]), NOT_AVAILABLE.equals(s));
   }

   private static boolean flag(String s, int index) {
      return !NOT_AVAILABLE.equals(s) && "1".equals(s.split(",")[index]);
   }

   public static ExplainResult empty() {
      return new ExplainResult(false, false, false, false, false, null, true);
   }

   public final boolean isGood() {
      return !blackWarning && !hasPurpleWarning && !hasCaution && !hasAlert;
   }

   public final String getLabel() {
      if (notAvailable) {
         return Messages.getString("comp.rating.notavailable");
      }
      return "JOIN SIZE: " + count + (unknown ? " (LIMIT)" : "") + (blackWarning ? ", FULL TABLE SCAN" : "") + (hasPurpleWarning ? ", FULL INDEX SCAN" : "")
            + (hasCaution ? ", USING TEMPORARY" : "") + (hasAlert ? ", USING FILESORT" : "");
   }

   @Override
   public final String toString() {
      if (notAvailable) {
         return NOT_AVAILABLE;
      }
      return (blackWarning ? "1," : "0,") + (hasPurpleWarning ? "1," : "0,") + (hasCaution ? "1," : "0,") + (hasAlert ? "1," : "0,") + (unknown ? "1," : "0,") + count;
   }
}
